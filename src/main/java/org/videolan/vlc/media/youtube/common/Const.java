package org.videolan.vlc.media.youtube.common;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.videolan.vlc.VLCApplication;

public final class Const {

    /**
     * With the "api_server" setting holding a base URL such as http://127.0.0.1:8080, an API URL
     * goes to that base with its path and query unchanged; with the setting empty it stays as is.
     */
    public static String api(String url) {
        String base = PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext()).getString("api_server", "");
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        return base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String maxStale(int days) {
        return "max-stale=" + days;
    }

    /**
     * Ids are joined with "%2C", the URL-encoded comma, so ("a", "b") ends the URL with
     * "id=a%2Cb". No ids leaves "id=" empty.
     */
    public static String getVideoMoreInfoUrl(String... videoIds) {
        StringBuilder builder = new StringBuilder("https://www.googleapis.com/youtube/v3/videos?part=contentDetails%2Cstatistics&key=YOUR_API_KEY&id=");
        for (int i = 0; i < videoIds.length; i++) {
            builder.append(videoIds[i]);
            if (i != videoIds.length - 1) {
                builder.append("%2C");
            }
        }
        return builder.toString();
    }

    public static String getRelativeUrl(String videoId) {
		String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&regionCode=_RegionCode&maxResults=16&key=YOUR_API_KEY&relatedToVideoId=" + videoId;
		// Swaps the placeholder for the app's current region code on every call.
		url = url.replace("_RegionCode", VLCApplication.getAppContext().getRegionCode());
		return url;
    }

}
