/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {

    /**
     * Returns one Data per channel, each holding bufferSize readings.
     */
    Data[] getData(int bufferSize) throws IOException;

    /**
     * Notifies the listener, bufferSize readings per channel at a time, until removeDataListener.
     */
    void setDataListener(DataListener listener, int bufferSize);

    void removeDataListener();
}
