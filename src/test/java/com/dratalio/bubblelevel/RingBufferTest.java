/*
 * Checks RingBuffer with three slots: indexes count from the oldest value, a full buffer drops its
 * oldest, and an empty one averages to zero.
 */
package com.dratalio.bubblelevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RingBufferTest {

    @Test
    public void fullBufferDropsTheOldestAndListsOldestFirst() {
        RingBuffer ring = new RingBuffer(3);
        ring.put(1);
        ring.put(2);
        // Index 1 is the second value put, so get counts from the oldest.
        assertEquals(2, ring.get(1), 0);
        assertEquals(1.5, ring.average(), 1e-9);
        // Two more than it holds, then once more round the ring.
        for (int i = 3; i <= 7; i++) {
            ring.put(i);
        }
        assertEquals(3, ring.length());
        // Putting 1 to 7 leaves 5, 6 and 7, for a sum of 18 and an average of 6.
        assertEquals(18, ring.getSum(), 1e-9);
        assertEquals(6, ring.average(), 1e-9);
        for (int i = 0; i < 3; i++) {
            assertEquals(5 + i, ring.get(i), 0);
        }
    }

    @Test
    public void emptyBufferAveragesToZero() {
        assertEquals(0, new RingBuffer(11).average(), 0);
    }
}
