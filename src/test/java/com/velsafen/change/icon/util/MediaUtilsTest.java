/*
 * Checks that MediaUtils.calcTime3 gives the HH:mm:ss difference, borrowing across minute and hour
 * boundaries.
 */
package com.velsafen.change.icon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaUtilsTest {

    @Test
    public void timeDifferenceBorrowsAcrossMinuteAndHour() {
        assertEquals("00:00:20", MediaUtils.calcTime3("10:59:50", "11:00:10"));
        assertEquals("01:15:30", MediaUtils.calcTime3("08:50:00", "10:05:30"));
    }
}
