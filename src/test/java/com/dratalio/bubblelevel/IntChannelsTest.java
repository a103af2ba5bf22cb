package com.dratalio.bubblelevel;

import org.junit.Test;

public class IntChannelsTest {

    @Test
    public void intReadingsAreAveragedWithTruncation() throws Exception {
        System.setProperty("sensor.datatype", "int");
        Phone.start();
        AccSensorCanvas canvas = (AccSensorCanvas) Phone.current();
        // Each notification reads 2, 1, 2 and -2, -1, -2: their means truncate toward zero to 1 and -1.
        Phone.tilt("1.7 -1.7 9");
        Phone.awaitBubble(canvas, 1, -1);
    }
}
