/*
 * Checks the text helpers for a video row against fixed inputs: ISO 8601 durations become clock
 * text, view counts get thousands separators, and publish times become relative ages.
 */
package org.videolan.vlc.media.youtube.common;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The texts of a video row: duration, view count and age. */
@RunWith(RobolectricTestRunner.class)
public class HotElementUtilTest {

    @Test
    public void durationAsClockText() {
        // Durations are not kept in their units: 90 minutes becomes 1:30:00, and a whole hour
        // count gets zero minutes and seconds.
        assertEquals("12:00:00", HotElementUtil.parseDuration("PT12H"));
        assertEquals("1:30:00", HotElementUtil.parseDuration("PT90M"));
        assertEquals("4:05", HotElementUtil.parseDuration("PT4M5S"));
        // Without an hour part, minutes are padded to two digits (00:45), while 4:05 keeps a
        // single minute digit.
        assertEquals("00:45", HotElementUtil.parseDuration("PT45S"));
    }

    /** Ages are taken a little past a whole unit, far from the next one. */
    @Test
    public void viewCountAndAgeTexts() {
        assertEquals("1,234,567 views", HotElementUtil.createViewCountString("1234567"));
        // Three billion is past the int range, so the count text must not be parsed as an int.
        assertEquals("3,000,000,000 views", HotElementUtil.createViewCountString("3000000000"));
        // Taken once so each age below is measured from the same instant.
        DateTime now = DateTime.now();
        assertEquals("1 minute ago", HotElementUtil.createPublishedAtString(now.minusSeconds(70)));
        assertEquals("5 hours ago", HotElementUtil.createPublishedAtString(now.minusHours(5).minusMinutes(10)));
        assertEquals("3 days ago", HotElementUtil.createPublishedAtString(now.minusDays(3).minusHours(1)));
        assertEquals("2 months ago", HotElementUtil.createPublishedAtString(now.minusDays(65)));
        assertEquals("2 years ago", HotElementUtil.createPublishedAtString(now.minusDays(800)));
    }
}
