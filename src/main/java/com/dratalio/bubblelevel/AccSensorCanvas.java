package com.dratalio.bubblelevel;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccSensorCanvas extends Canvas implements CommandListener, DataListener{

    private BubbleLevel midlet;

    // Command objects for this Canvas
    private Command cmdExit;
    private Command cmdAbout;
    private Command cmdHelp;
    private static SensorConnection sensor = null;
    private SensorInfo[] infos;
    private ChannelInfo channelInfo;
    private double cAccuracy;
    private double cLargestVal;
    private double cSmallestVal;
    private double cResolution;
    private boolean isCDataInteger;
    /**
     * Readings averaged per channel in one notification. This must match the count passed to
     * setDataListener, because the averaging loops read exactly this many values per channel.
     */
    private static final int BUFFER_SIZE = 3;

    private double sensorX;
    private double sensorY;
    private double sensorZ;

    /**
     * Notifications kept per axis for smoothing. With 11, the bubble follows the mean of the last
     * 11 notifications, i.e. 33 raw readings.
     */
    private static final int RING_BUFFER_SIZE = 11;
    private RingBuffer ringX;
    private RingBuffer ringY;
    private RingBuffer ringZ;

    private double smoothSX;
    private double smoothSY;
    private double smoothSZ;
    // Sensor Area Width
    private int saWidth;
    private int saOriginX;
    private int saOriginY;
    private double sFactor;
    // Level Details area
    private int lpOriginX;
    private int lpOriginY;
    private int lpWidth;
    private int lpHeight;

    // Number of shifted X degrees
    private int xDegree;
    // Number of shifted Y degrees
    private int yDegree;
    // Number of shifted Z degrees
    private int zDegree;
    // Sensor area image source
    private Image containerSrc;
    // Sensor bubble image source
    private Image bubbleSrc;
    // Reference marks image
    private Image marksSrc;
    private Image screw1;
    private Image screw2;

    // Background image
    private Image backgroundSrc;
    // Resized sensor area image
    private Image container;
    // Resized sensor bubble image
    private Image bubble;
    // Resized sensor marks image
    private Image marks;

    private int ledFontPointSize = 3;
    // Font for level positions
    private Font lpFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public AccSensorCanvas(BubbleLevel midlet) {
        this.midlet = midlet;
        try {
            containerSrc = Image.createImage("/container.png");
            bubbleSrc = Image.createImage("/bubble.png");
            marksSrc = Image.createImage("/marks.png");
            backgroundSrc = Image.createImage("/background.png");
            screw1 = Image.createImage("/screw1.png");
            screw2 = Image.createImage("/screw2.png");
        } catch (IOException ex) {
            System.out.println("Error loading image");
        }

        // Create command objects
        cmdExit = new Command("Exit", Command.EXIT, 1);
        cmdAbout = new Command("About", Command.SCREEN, 1);
        cmdHelp = new Command("Help", Command.HELP, 1);

        // Add the command objects to this Canvas
        addCommand(cmdExit);
        addCommand(cmdAbout);
        addCommand(cmdHelp);

        // Register this Displayable as the listener for commands
        setCommandListener(this);

        ringX = new RingBuffer(RING_BUFFER_SIZE);
        ringY = new RingBuffer(RING_BUFFER_SIZE);
        ringZ = new RingBuffer(RING_BUFFER_SIZE);

    }

    /**
     * Returns reference to the About command
     * @return
     */
    public Command getSensorAboutCmd() {
        return cmdAbout;
    }

    /**
     * Returns reference to the Help command
     * @return
     */
    public Command getSensorHelpCmd() {
        return cmdHelp;
    }

    /**
     * Scales every image by one factor taken from the marks image, which is fitted to the shorter
     * canvas side, so the images keep their relative sizes. E.g. a 240x320 canvas with a 480-pixel
     * marks image gives 0.5, so a 400-pixel container becomes 200.
     */
    private void recalcSensorArea() {
        //Recalculate images sizes and allign in canvas again
        int marksWidth = getWidth();
        if (marksWidth > getHeight()) {
            marksWidth = getHeight();
        }

        double imgResizeFactor = marksWidth * 1.0 / marksSrc.getWidth();
        saWidth = (int) (containerSrc.getWidth() * imgResizeFactor);
        int bubbleWidth = (int) (bubbleSrc.getWidth() * imgResizeFactor);

        container = resizeImage(containerSrc, saWidth, saWidth);
        marks = resizeImage(marksSrc, marksWidth, marksWidth);
        bubble = resizeImage(bubbleSrc, bubbleWidth, bubbleWidth);

        saOriginX = getWidth() / 2;
        saOriginY = getHeight() / 2;

        // Pixels per sensor unit, so a reading equal to the largest measurable value puts the
        // bubble saWidth pixels from the centre. E.g. saWidth 200 and cLargestVal 20 give 10
        // pixels per unit. This is only meaningful once openSensor has read cLargestVal.
        sFactor = saWidth / cLargestVal;
    }

    /**
     * Draw order matters because later images cover earlier ones: the marks lie over the bubble,
     * and the bubble over the container.
     */
    protected void paint(Graphics g) {
        drawBackground(g);
        drawMenu(g);
        drawSensorArea(g);
        drawSensorPosition(g);
        drawSensorMarks(g);
    }

    private void drawBackground(Graphics g) {
        g.drawImage(backgroundSrc, 0, 0,  Graphics.TOP | Graphics.LEFT);
        g.drawImage(screw1, 5, 5,  Graphics.TOP | Graphics.LEFT);
        g.drawImage(screw2, getWidth()-screw2.getWidth()-5, 5,  Graphics.TOP | Graphics.LEFT);
        g.drawImage(screw2, 5, getHeight()-screw2.getHeight()-5,  Graphics.TOP | Graphics.LEFT);
        g.drawImage(screw1, getWidth()-screw1.getWidth()-5, getHeight()-screw1.getHeight()-5,  Graphics.TOP | Graphics.LEFT);
    }

    private void drawMenu(Graphics g) {
    }

    private void drawSensorArea(Graphics g) {
        g.setColor(180, 180, 180);
        g.drawImage(container, saOriginX, saOriginY, Graphics.VCENTER | Graphics.HCENTER);

    }

    private void drawSensorPosition(Graphics g) {
        int smX = saOriginX + (int) (smoothSX * sFactor);
        // Screen Y grows downward, so a positive sensor Y is subtracted to move the bubble up.
        int smY = saOriginY - (int) (smoothSY * sFactor);
        g.drawImage(bubble, smX, smY,  Graphics.VCENTER | Graphics.HCENTER);
    }

    private void drawSensorMarks(Graphics g) {
        g.drawImage(marks, saOriginX, saOriginY,  Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Rebuilds the resized images whenever the canvas size changes, e.g. on rotation.
     */
    protected void sizeChanged(int w, int h) {
        recalcSensorArea();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cmdExit) {
            closeSensor();
            midlet.notifyDestroyed();
        } else if (c == cmdAbout) {
            midlet.commandAction(cmdAbout, this);
        } else if (c == cmdHelp) {
            midlet.commandAction(cmdHelp, this);
        }
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerPressed(int x, int y) {
    }

    /**
     * Uses the first acceleration sensor found and takes one batch of readings only to learn the
     * data type and measurement range of channel 0. Those are then applied to all channels.
     * Returns null when no sensor exists or opening fails; images and scale are then left unset,
     * and a connection opened before the failure is closed.
     */
    private SensorConnection openSensor() {
        SensorConnection thisConnection = null;
        // Look up the available acceleration sensors
        infos = SensorManager.findSensors("acceleration", null);
        if (infos.length == 0) {
            return null;
        }
        String url = infos[0].getUrl();

        try {
            thisConnection = (SensorConnection) Connector.open(url);
            Data[] thisData = thisConnection.getData(BUFFER_SIZE);
            channelInfo = thisData[0].getChannelInfo();
            isCDataInteger = channelInfo.getDataType() == ChannelInfo.TYPE_INT;
            cAccuracy = channelInfo.getAccuracy();
            cLargestVal = channelInfo.getMeasurementRanges()[0].getLargestValue();
            cSmallestVal = channelInfo.getMeasurementRanges()[0].getSmallestValue();
            cResolution = channelInfo.getMeasurementRanges()[0].getResolution();
            recalcSensorArea();
            return thisConnection;
        }
        catch (SecurityException se) {
            se.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sensor = thisConnection;
        closeSensor();
        return null;
    }

    /**
     * The listener is removed before closing, and the field is cleared even when close fails, so a
     * second call returns at once.
     */
    private void closeSensor() {
        if (sensor == null) {
            return;
        }
        sensor.removeDataListener();
        try {
            sensor.close();
            sensor = null;
        } catch (IOException ioe) {
            // could not close the sensor for some reason
            ioe.printStackTrace();
            sensor = null;
        }
    }

    /**
     * Leaves no listener attached when no sensor could be opened.
     */
    public void startSensor() {
        sensor = openSensor();
        // sensor not open, can't listen to an unopened connection; the level is drawn all the same
        if (sensor == null) {
            recalcSensorArea();
            return;
        }
        // start listening to readings from this sensor,
        // BUFFER_SIZE readings per notification
        sensor.setDataListener(this, BUFFER_SIZE);
    }

    /**
     * Averages the received readings and stores the smoothed position.
     * @param  sensor  The connection the data came from.
     * @param  datas   The data objects, one per channel.
     * @param  lost    Whether data was lost.
     */

    public void dataReceived(SensorConnection sensor, Data[] datas, boolean lost) {
        double[] directions;
        int[] intDirections;
        if (isCDataInteger) {
            intDirections = getIntegerDirections(datas);
            sensorX = intDirections[0];
            sensorY = intDirections[1];
            sensorZ = intDirections[2];
        } else {
            directions = getDirections(datas);
            sensorX = directions[0];
            sensorY = directions[1];
            sensorZ = directions[2];
        }
        // Each axis's per-notification mean feeds its ring buffer, and the bubble is drawn from
        // the running average. A single outlying notification therefore moves it by only 1/11 of
        // its deviation.
        ringX.put(sensorX);
        smoothSX = ringX.average();
        ringY.put(sensorY);
        smoothSY = ringY.average();
        ringZ.put(sensorZ);
        smoothSZ = ringZ.average();

        // repaint only schedules paint, which later reads the smoothed fields.
        repaint();
    }

    /**
     * Reduces multiple, integer readings per channel to a single integer value
     * based on calculating the mean of the reading
     * @param  data A sensor data object (containing possibly multiple readings per channel
     * @return      An integer array containing one average value per channel
     */
    private static int[] getIntegerDirections(Data[] data) {
        // Expects at least three channels with at least BUFFER_SIZE values each; fewer throw
        // ArrayIndexOutOfBoundsException.
        int[][] intValues = new int[3][BUFFER_SIZE];
        int[] directions = new int[3];

        for (int i = 0; i < 3; i++) {
            // get array of values (BUFFER_SIZE number of readings) for each
            // channel.
            intValues[i] = data[i].getIntValues();
            //find the mean
            int temp = 0;
            for (int j = 0; j < BUFFER_SIZE; j++) {
                temp += intValues[i][j];
            }
            // Integer division truncates toward zero: readings 1, 2, 2 give 1, and -1, -2, -2 give
            // -1.
            directions[i] = temp / BUFFER_SIZE;
        }
        return directions;
    }

    /**
     * Reduces multiple, double precision floating point, readings per channel
     * to a single value based on calculating the mean of the reading
     * @param  data A sensor data object (containing possibly multiple readings per channel
     * @return      A double [] array containing one average value per channel
     */
    private static double[] getDirections(Data[] data) {
        double[][] doubleValues = new double[3][BUFFER_SIZE];
        double[] directions = new double[3];

        for (int i = 0; i < 3; i++) {
            // get array of values (BUFFER_SIZE number of readings) for each
            // channel.
            doubleValues[i] = data[i].getDoubleValues();
            //find the mean
            double temp = 0;
            for (int j = 0; j < BUFFER_SIZE; j++) {
                temp += doubleValues[i][j];
            }
            directions[i] = temp / BUFFER_SIZE;
        }
        return directions;
    }

    /**
     * Nearest-neighbour scaling: each target pixel copies the source pixel at
     * xx*srcWidth/newWidth, yy*srcHeight/newHeight, and alpha is kept. Halving a 400-pixel image
     * takes every second pixel. A zero target size makes createRGBImage throw
     * IllegalArgumentException.
     */
    private Image resizeImage(Image srcImg, int newWidth, int newHeight) {
        int srcWidth = srcImg.getWidth();
        int srcHeight = srcImg.getHeight();
        int[] srcBuffer = new int[srcWidth * srcHeight];
        srcImg.getRGB(srcBuffer, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int[] newBuffer = new int[newWidth * newHeight];

        for (int yy = 0; yy < newHeight; yy++) {
            int dy = yy * srcHeight / newHeight;
            for (int xx = 0; xx < newWidth; xx++) {
                int dx = xx * srcWidth / newWidth;
                newBuffer[newWidth * yy + xx] = srcBuffer[srcWidth * dy + dx];
            }
        }
        return Image.createRGBImage(newBuffer, newWidth, newHeight, true);
    }

}
