/*
 * Exits from the level, then types a tilt and waits 600 ms. The offscreen paint must still show
 * the bubble centred within a pixel, so no reading reaches the canvas once the MIDlet has ended.
 */
package com.dratalio.bubblelevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitFromTheLevelEndsTheMIDletAndItsReadings() throws Exception {
        BubbleLevel midlet = Phone.start();
        AccSensorCanvas canvas = (AccSensorCanvas) Phone.current();
        Phone.press("Exit");
        Phone.await("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        Thread.sleep(200);
        Phone.tilt("5 5 9");
        Thread.sleep(600);
        Phone.Level level = Phone.look(canvas);
        assertEquals(0, level.bubbleX, 1);
        assertEquals(0, level.bubbleY, 1);
    }
}
