/*
 * Formats YouTube video metadata for display: ISO 8601 durations as clock strings, view counts
 * with grouping commas, and publish times as coarse relative ages; it also builds a Gson that
 * reads DateTime fields through JodaTimeConverter.
 */
package org.videolan.vlc.media.youtube.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

public final class HotElementUtil {
	
	public static String parseDuration(String duration) {
		// normalizedStandard carries overflow upward, so PT90M becomes 1H30M and prints 1:30:00;
		// PT4M5S gives 4:05, PT45S gives 00:45 and PT15M2S gives 15:02.
		Period period = ISOPeriodFormat.standard().parsePeriod( duration ).normalizedStandard();
		if (period.getHours() >= 10 ) {
			return String.format("%02d:%02d:%02d", period.getHours(), period.getMinutes(), period.getSeconds());
		} else if (period.getHours() > 0) {
			return String.format("%d:%02d:%02d", period.getHours(), period.getMinutes(), period.getSeconds());
		} else if (period.getMinutes() < 10 && period.getMinutes() > 0) {
			return String.format("%d:%02d", period.getMinutes(), period.getSeconds());
		} else {
			return String.format("%02d:%02d", period.getMinutes(), period.getSeconds());
		}
	}
	
    public static Gson gson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, new JodaTimeConverter());
        return builder.create();
    }

    public static String createViewCountString(String viewCount) {
        long count = Long.parseLong(viewCount);
        // Locale.US fixes the separator: "1234567" becomes "1,234,567 views"; a non-numeric string
        // throws NumberFormatException.
        return String.format(Locale.US, "%,d views", count);
    }

    public static String createPublishedAtString(DateTime publishedAt) {
        long now = DateTime.now().getMillis();
        long date = publishedAt.getMillis();
        // Months count as 30 days and years as 365, so 45 days (64800 minutes) prints "1 month
        // ago" and 400 days prints "1 year ago".
        long minutes = (now - date) / 60000;
        if (minutes < 60) {
            return ago(minutes, "minute");
        } else if (minutes < 24 * 60) {
            return ago(minutes / 60, "hour");
        } else if (minutes < 30 * 24 * 60) {
            return ago(minutes / (24 * 60), "day");
        } else if (minutes < 365 * 24 * 60) {
            return ago(minutes / (30 * 24 * 60), "month");
        }
        return ago(minutes / (365 * 24 * 60), "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
