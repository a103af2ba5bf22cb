/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

public interface DataListener {

    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
