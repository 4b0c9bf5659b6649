/*
 * Checks PrefManager.isSameDay against the start of today in the default time zone, taken from
 * Calendar with hour, minute, second and millisecond set to zero. The last millisecond before the
 * next midnight must still count as the same day, while one millisecond before midnight and
 * exactly 24 hours later must not.
 */
package com.qualavex.livetv.testplayer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The daily trial's count is kept for its local day only. */
@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void aDayEndsAtLocalMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        // The long suffix keeps 86,400,000 from being computed in int arithmetic.
        long day = 24 * 3600 * 1000L;
        assertTrue(PrefManager.isSameDay(start, start + day - 1));
        // start - 1 is 23:59:59.999 of yesterday, so it falls on another day than start.
        assertFalse(PrefManager.isSameDay(start - 1, start));
        assertFalse(PrefManager.isSameDay(start, start + day));
    }
}
