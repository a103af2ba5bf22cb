/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

/**
 * The readings of one channel.
 */
public interface Data {

    ChannelInfo getChannelInfo();

    int[] getIntValues();

    double[] getDoubleValues();
}
