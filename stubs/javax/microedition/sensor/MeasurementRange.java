/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it.
 */
package javax.microedition.sensor;

public class MeasurementRange {

    private double smallest;
    private double largest;
    private double resolution;

    /**
     * This stub stores any values, unlike JSR-256, which rejects smallest above largest or a
     * negative resolution.
     */
    public MeasurementRange(double smallest, double largest, double resolution) {
        this.smallest = smallest;
        this.largest = largest;
        this.resolution = resolution;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }

    public double getResolution() {
        return resolution;
    }
}
