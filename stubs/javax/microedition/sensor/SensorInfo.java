/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    /**
     * The URL that Connector.open takes to open this sensor.
     */
    String getUrl();
}
