/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

public interface ChannelInfo {

    int TYPE_DOUBLE = 1;
    int TYPE_INT = 2;

    int getDataType();

    float getAccuracy();

    MeasurementRange[] getMeasurementRanges();
}
