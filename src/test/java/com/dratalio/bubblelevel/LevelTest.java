/*
 * Checks the level with double channels on one canvas shared by every test: readings arrive, tilts
 * move the bubble, and full-screen mode refits the images. Help and Back swap screens, and pause
 * then resume keeps the same sensor. Tests that tilt lay the phone flat again, since JUnit does
 * not fix their order.
 */
package com.dratalio.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The level with double channels; each test leaves the level on screen.
 */
public class LevelTest {

    private static AccSensorCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        canvas = (AccSensorCanvas) Phone.current();
    }

    @Test
    public void startShowsTheLevelFedBySensor() throws Exception {
        assertSame(canvas, Phone.current());
        // The phone lies flat: readings arrive, and the bubble stays centred.
        Phone.await("readings arrive", () -> Math.abs((Double) Phone.field(canvas, "smoothSZ") - 9.81) < 0.01);
        Phone.awaitBubble(canvas, 0, 0);
    }

    @Test
    public void bubbleShowsTheTilt() throws Exception {
        Phone.tilt("3 -4 9");
        // The pixel offsets are compared with 3 and -4 sensor units times the container width over
        // 19.6, within 1.5 pixels.
        Phone.awaitBubble(canvas, 3, -4);
        Phone.tilt("0 0 9.81");
        Phone.awaitBubble(canvas, 0, 0);
    }

    @Test
    public void imagesAreFittedAgainWhenTheCanvasSizeChanges() throws Exception {
        int oldHeight = canvas.getHeight();
        // Full-screen mode gives the soft-key area to the canvas, so its height grows and the
        // layout must follow.
        canvas.setFullScreenMode(true);
        // Waiting for both the new height and a recentred container ensures the paint used the new
        // size.
        Phone.await("the container is centred on the taller canvas", () -> canvas.getHeight() != oldHeight
                && Math.abs(Phone.look(canvas).containerY - canvas.getHeight() / 2) <= 1);
        Phone.Level level = Phone.look(canvas);
        assertEquals(canvas.getWidth() / 2, level.containerX, 1);
        // One factor for all images: the marks image fitted to the shorter side.
        double factor = Math.min(canvas.getWidth(), canvas.getHeight()) * 1.0 / Image.createImage("/marks.png").getWidth();
        // Widths are counted in painted pixels, so each allows one pixel of rounding.
        assertEquals(Image.createImage("/container.png").getWidth() * factor, level.containerWidth, 1);
        assertEquals(Image.createImage("/bubble.png").getWidth() * factor, level.bubbleWidth, 1);
    }

    @Test
    public void helpOpensAndBackReturnsToTheLevel() throws Exception {
        Phone.press("Help");
        Phone.await("help is shown", () -> Phone.current() instanceof Form);
        Form help = (Form) Phone.current();
        assertTrue(((StringItem) help.get(0)).getText().indexOf("horizontal") >= 0);
        Phone.press("Back");
        Phone.await("the level is back", () -> Phone.current() == canvas);
    }

    @Test
    public void pauseAndResumeKeepTheLevelGoing() throws Exception {
        // A null owner reads a static field of AccSensorCanvas.
        Object sensor = Phone.field(null, "sensor");
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, Phone.current());
        // Compared by identity: the resumed MIDlet must keep the connection it already opened.
        assertSame("resuming reopens nothing", sensor, Phone.field(null, "sensor"));
        Phone.tilt("-2 1 9");
        Phone.awaitBubble(canvas, -2, 1);
        Phone.tilt("0 0 9.81");
    }
}
