package com.dratalio.bubblelevel;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless host, types tilts on the sensor's standard input
 * and presses commands the way a user does, and reads what the level shows.
 */
class Phone {

    /** The sensor's largest value, in m/s². */
    static final double LARGEST_VALUE = 19.6;

    private static PipedOutputStream keyboard;

    static BubbleLevel start() throws Exception {
        keyboard = new PipedOutputStream();
        System.setIn(new PipedInputStream(keyboard));
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", BubbleLevel.class.getName(),
            "--propertiesjad", "src/main/jad/BubbleLevel.jad" });
        await("the level is shown", () -> current() instanceof AccSensorCanvas);
        return (BubbleLevel) MIDletBridge.getCurrentMIDlet();
    }

    static void tilt(String xyz) throws IOException {
        keyboard.write((xyz + "\n").getBytes());
        keyboard.flush();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Invokes the current screen's command with this label, as its soft key does. */
    static void press(String label) throws Exception {
        Displayable screen = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (java.util.Vector) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting until " + what);
    }

    static Object field(Object owner, String name) {
        try {
            Field field = AccSensorCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the level shows, in pixels. */
    static class Level {
        /** The bubble's centre from the canvas centre, x to the right, y upwards. */
        double bubbleX, bubbleY;
        double containerWidth, containerX, containerY, bubbleWidth;
    }

    /** Paints the level offscreen and finds the bubble (green placeholder) and the container (light grey) by their colours. */
    static Level look(AccSensorCanvas canvas) {
        int w = canvas.getWidth(), h = canvas.getHeight();
        Image screen = Image.createImage(w, h);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, 0, 0, w, h);
        double sumX = 0, sumY = 0;
        int count = 0, bubbleLeft = w, bubbleRight = 0, left = w, right = 0, top = h, bottom = 0;
        for (int i = 0; i < rgb.length; i++) {
            int x = i % w, y = i / w;
            if ((rgb[i] & 0xFFFFFF) == 0x00FF00) {
                sumX += x;
                sumY += y;
                count++;
                bubbleLeft = Math.min(bubbleLeft, x);
                bubbleRight = Math.max(bubbleRight, x + 1);
            }
            if ((rgb[i] & 0xFFFFFF) == 0xC8C8C8) {
                left = Math.min(left, x);
                right = Math.max(right, x + 1);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y + 1);
            }
        }
        Level level = new Level();
        level.bubbleX = sumX / count + 0.5 - w / 2;
        level.bubbleY = h / 2 - (sumY / count + 0.5);
        level.bubbleWidth = bubbleRight - bubbleLeft;
        level.containerWidth = right - left;
        level.containerX = (left + right) / 2.0;
        level.containerY = (top + bottom) / 2.0;
        return level;
    }

    /** Waits until the bubble lies x, y sensor units from the centre, container width / largest value pixels each. */
    static void awaitBubble(AccSensorCanvas canvas, double x, double y) throws InterruptedException {
        await("the bubble stands at " + x + ", " + y, () -> {
            Level level = look(canvas);
            double perUnit = level.containerWidth / LARGEST_VALUE;
            return Math.abs(level.bubbleX - x * perUnit) <= 1.5 && Math.abs(level.bubbleY - y * perUnit) <= 1.5;
        });
    }
}
