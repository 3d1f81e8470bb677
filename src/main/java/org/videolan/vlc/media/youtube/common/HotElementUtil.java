package org.videolan.vlc.media.youtube.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

public final class HotElementUtil {
	
	/**
	 * Turns an ISO 8601 duration into clock text. "PT12H" gives "12:00:00", "PT90M" normalizes to
	 * "1:30:00", "PT4M5S" gives "4:05", "PT15M" gives "15:00", and "PT45S" gives "00:45".
	 * Malformed input throws.
	 */
	public static String parseDuration(String duration) {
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
	
    /**
     * A new Gson is built on each call, with DateTime fields handled by JodaTimeConverter.
     */
    public static Gson gson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, new JodaTimeConverter());
        return builder.create();
    }

    public static String createViewCountString(String viewCount) {
        // The count is parsed, but no text is produced for it
        int count = Integer.valueOf(viewCount);
        return "";
    }

    public static String createPublishedAtString(DateTime publishedAt) {
        long now = DateTime.now().getMillis();
        long date = publishedAt.getMillis();
        return "";
    }
}
