/*
 * Pins the range boundaries of RelativeDateFormat.format by formatting dates a chosen span before
 * now, from future and zero offsets through seconds, minutes, hours, yesterday, days and months to
 * years.
 */
package me.ele.newsss.util;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class RelativeDateFormatTest {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void formatsEachRange() {
        // Future and zero offsets both read as 1 second, so the output never shows 0 or a negative
        // count.
        assertEquals("1秒前", ago(-10 * SECOND)); // a time in the future
        assertEquals("1秒前", ago(0));
        assertEquals("30秒前", ago(30 * SECOND));
        assertEquals("59秒前", ago(59 * SECOND + 500));
        assertEquals("1分钟前", ago(MINUTE + 500));
        assertEquals("44分钟前", ago(44 * MINUTE + 30 * SECOND));
        // 50 minutes already reads as an hour while 44.5 minutes does not, so the hour range
        // begins between them.
        assertEquals("1小时前", ago(50 * MINUTE));
        assertEquals("23小时前", ago(23 * HOUR + 30 * MINUTE));
        assertEquals("昨天", ago(DAY + MINUTE));
        assertEquals("昨天", ago(47 * HOUR));
        assertEquals("2天前", ago(2 * DAY + MINUTE));
        assertEquals("29天前", ago(29 * DAY + HOUR));
        assertEquals("1月前", ago(30 * DAY + HOUR));
        assertEquals("11月前", ago(335 * DAY));
        // 335 days is still 11 months and 340 days is already a year.
        assertEquals("1年前", ago(340 * DAY));
        assertEquals("2年前", ago(2 * 365 * DAY + DAY));
    }

    private static String ago(long millis) {
        // Offsets are kept at least 500 ms from a range edge, so clock movement while this runs
        // cannot change the result.
        return RelativeDateFormat.format(new Date(System.currentTimeMillis() - millis));
    }
}
