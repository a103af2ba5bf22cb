/*
 * Stand-in for the phone's acceleration sensor (JSR-256): no registry serves it. MicroEmulator's
 * Connector.open turns a "sensor:" URL into this class.
 */
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

/**
 * A three-axis accelerometer, channels x, y, z in m/s² within ±2 g. Its tilt is the latest line
 * "x y z" typed on standard input; it starts lying flat. The system property
 * sensor.datatype=int makes the channels TYPE_INT.
 */
public class Connection implements ClosedConnection, SensorConnection {

    private static final double LARGEST_VALUE = 19.6;
    // Milliseconds between notifications
    private static final int PERIOD = 100;

    private static volatile double[] tilt = { 0, 0, 9.81 };
    private static Thread tiltReader;

    private boolean intChannels;
    private Timer timer;

    public javax.microedition.io.Connection open(String name) {
        intChannels = "int".equals(System.getProperty("sensor.datatype"));
        startTiltReader();
        return this;
    }

    private static synchronized void startTiltReader() {
        if (tiltReader != null) {
            return;
        }
        tiltReader = new Thread() {
            public void run() {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        StringTokenizer tokens = new StringTokenizer(line);
                        try {
                            double[] t = new double[3];
                            for (int i = 0; i < 3; i++) {
                                t[i] = Double.parseDouble(tokens.nextToken());
                            }
                            tilt = t;
                        } catch (RuntimeException e) {
                            System.err.println("sensor: a tilt is typed as x y z");
                        }
                    }
                } catch (IOException e) {
                    // standard input is gone; the last tilt holds
                }
            }
        };
        tiltReader.setDaemon(true);
        tiltReader.start();
    }

    public Data[] getData(int bufferSize) {
        double[] t = tilt;
        Data[] data = new Data[3];
        for (int i = 0; i < 3; i++) {
            data[i] = new Channel(t[i], bufferSize, intChannels ? ChannelInfo.TYPE_INT : ChannelInfo.TYPE_DOUBLE);
        }
        return data;
    }

    public synchronized void setDataListener(final DataListener listener, final int bufferSize) {
        removeDataListener();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                listener.dataReceived(Connection.this, getData(bufferSize), false);
            }
        }, PERIOD, PERIOD);
    }

    public synchronized void removeDataListener() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void close() {
        removeDataListener();
    }

    /**
     * One channel's readings. Int channels read whole m/s², spread over the readings so that
     * their sum is the tilt times their count, rounded: 1.7 reads 2, 1, 2.
     */
    private static class Channel implements Data, ChannelInfo {

        private int dataType;
        private double[] doubleValues;
        private int[] intValues;

        Channel(double value, int count, int dataType) {
            this.dataType = dataType;
            doubleValues = new double[count];
            intValues = new int[count];
            for (int k = 0; k < count; k++) {
                doubleValues[k] = value;
                intValues[k] = round((k + 1) * value) - round(k * value);
            }
        }

        private static int round(double d) {
            return (int) Math.floor(d + 0.5);
        }

        public ChannelInfo getChannelInfo() {
            return this;
        }

        public int[] getIntValues() {
            return intValues;
        }

        public double[] getDoubleValues() {
            return doubleValues;
        }

        public int getDataType() {
            return dataType;
        }

        public float getAccuracy() {
            return 0.1f;
        }

        public MeasurementRange[] getMeasurementRanges() {
            double resolution = dataType == TYPE_INT ? 1 : 0.01;
            return new MeasurementRange[] { new MeasurementRange(-LARGEST_VALUE, LARGEST_VALUE, resolution) };
        }
    }
}
