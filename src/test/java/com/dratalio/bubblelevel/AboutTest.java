/*
 * Drives the About screen through the Phone helper. From the level canvas, About shows a Form
 * whose first item is an image and whose next four items give the version, author, graphics and
 * web page lines. Back must return the very same canvas object, a second About must show the same
 * Form object again, and Exit from there must end the started MIDlet.
 */
package com.dratalio.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AboutTest {

    @Test
    public void aboutShowsItsItemsBackReturnsAndExitEnds() throws Exception {
        BubbleLevel midlet = Phone.start();
        AccSensorCanvas canvas = (AccSensorCanvas) Phone.current();
        Phone.press("About");
        Phone.await("about is shown", () -> Phone.current() instanceof Form);
        Form about = (Form) Phone.current();
        assertNotNull(((ImageItem) about.get(0)).getImage());
        String[] expected = { "Version: 1.0", "Author: Sam Porter", "Graphics: Lee Marsh", "Web page: www.levelapp.example" };
        for (int i = 0; i < expected.length; i++) {
            StringItem item = (StringItem) about.get(i + 1);
            // Label and text are joined, so the check holds however each line is split between the
            // two.
            assertEquals(expected[i], item.getLabel() + item.getText());
        }
        Phone.press("Back");
        Phone.await("the level is back", () -> Phone.current() == canvas);

        Phone.press("About");
        Phone.await("about is shown", () -> Phone.current() == about);
        Phone.press("Exit");
        Phone.await("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
