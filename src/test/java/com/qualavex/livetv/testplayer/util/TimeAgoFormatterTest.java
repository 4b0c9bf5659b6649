/*
 * Checks TimeAgoFormatter.formatElapsed, which words the time between now and an earlier timestamp
 * in Chinese, for one elapsed value in each of its ranges: seconds, minutes, hours, days, months
 * and beyond.
 */
package com.qualavex.livetv.testplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoFormatterTest {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String ago(long elapsed) {
        // Fixing now at 400 days keeps now - elapsed positive for the longest case of 361 days.
        long now = 400 * DAY;
        return TimeAgoFormatter.formatElapsed(now, now - elapsed);
    }

    @Test
    public void eachRangeHasItsWording() {
        assertEquals("刚刚", ago(90 * 1000L));
        // 12 minutes 5 seconds shows as 12, so part units are dropped; 90 seconds is still within
        // the first wording.
        assertEquals("12分钟前", ago(12 * MINUTE + 5000));
        assertEquals("5小时前", ago(5 * HOUR + 20 * MINUTE));
        assertEquals("3天前", ago(3 * DAY + 2 * HOUR));
        // 30 days still reads in days, while 65 days reads as 2 months and 361 days falls into the
        // last wording.
        assertEquals("30天前", ago(30 * DAY));
        assertEquals("2个月前", ago(65 * DAY));
        assertEquals("很久以前", ago(361 * DAY));
    }
}
