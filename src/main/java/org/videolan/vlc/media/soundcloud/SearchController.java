/*
 * Searches SoundCloud tracks for a keyword and turns the JSON reply into MediaWrapper items that
 * can be played from their stream URL. loadTrackList first tries a per-keyword cache of raw
 * response text. Only when there is no entry, or the entry fails to parse, does it send an HTTP
 * request, cache the new body and parse it with parseData. A 401 reply removes the client id it
 * used from SoundCloudTool.clientIdList, and every failure ends in null rather than an exception.
 */
package org.videolan.vlc.media.soundcloud;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.media.youtube.common.Const;

public final class SearchController {
    /**
     * Holds raw bodies of 200 responses keyed by the exact query string; the text is kept rather
     * than the list, so each cache hit builds new MediaWrapper objects.
     */
    private static HashMap<String, String> searchMap = new HashMap<>();

    /**
     * load track list by query word
     *
     * @param url the search keyword
     * @return the found tracks, or null on failure
     */
    public static List<MediaWrapper> loadTrackList(String url) {
        // A cached body that fails to parse gives null here, so control falls through to a network
        // request instead of returning nothing.
        if (searchMap.containsKey(url)) {
            List<MediaWrapper> list = parseData(searchMap.get(url));
            if (list != null) {
                return list;
            }
        }
        HttpURLConnection conn = null;
        try {
            String clientId = SoundCloudTool.getClientId();
            // The keyword is URL-encoded as UTF-8 and appended after q=; the request asks for
            // streamable tracks ordered by hotness, 100 results from offset 0.
            String URL_SEARCH = "https://api.soundcloud.com/tracks.json" + "?client_id=" + clientId + "&filter=streamable&order=hotness" + "&q=";
            conn =
                    (HttpURLConnection)
                            new URL(Const.api(URL_SEARCH + URLEncoder.encode(url, "utf-8") + "&limit=100&offset=0"))
                                    .openConnection();
            // Connect and read each wait up to 30 seconds; a timeout throws into the catch below
            // and the method returns null.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() == 200) {
                String httpData = HttpTool.readData(conn.getInputStream(), "utf-8");
                List<MediaWrapper> trackList = parseData(httpData);
                // The body is stored even when parsing gave null, in which case the next call with
                // this keyword parses it again and then requests again.
                searchMap.put(url, httpData);
                if (trackList != null) {
                    return trackList;
                }
            } else if (conn.getResponseCode() == 401) {
                // The list removes the id only if it equals one of its entries; nothing is retried
                // in this call.
                SoundCloudTool.clientIdList.remove(clientId);
            }
        } catch (Exception e) {
            Log.e("load track error ", e.getMessage() + "\n" + e.getStackTrace());
        } finally {
            if (conn != null) {
                // Runs on every path, including exceptions, so the connection is released.
                conn.disconnect();
            }
        }
        return null;
    }

    @Nullable
    private static List<MediaWrapper> parseData(String httpData) {
        try {
            JSONArray itemJSONArray = new JSONArray(httpData);
            List<MediaWrapper> trackList = new ArrayList<>();
            for (int i = 0; i < itemJSONArray.length(); i++) {
                JSONObject itemObject = itemJSONArray.getJSONObject(i);
                // Only an exact "false" is skipped; any other value, including a missing-but-null
                // one that getString would reject, is handled by the catch.
                if (!"false".equals(itemObject.getString("streamable"))) {
                    // For example, a uri of ".../tracks/123" becomes
                    // ".../tracks/123/stream?client_id=" followed by the id, which is the address
                    // MediaWrapper plays.
                    String path = itemObject.getString("uri")
                            + "/stream?client_id=" + SoundCloudTool.getClientId();
                    MediaWrapper track = new MediaWrapper(Uri.parse(path));

                    track.setDisplayTitle(itemObject.getString("title"));
                    track.setTitle(itemObject.getString("title"));
                    JSONObject userJsonObject = itemObject.getJSONObject("user");
                    if (userJsonObject != null) {
                        track.setArtist(userJsonObject.getString("username"));
                    } else {
                        track.setArtist(userJsonObject.getString("unknown"));
                    }
                    track.setArtworkURL(itemObject.isNull("artwork_url") ? null : itemObject.getString("artwork_url"));
                    // A JSON null duration becomes 0; otherwise the number is stored as read.
                    track.setTime(itemObject.isNull("duration") ? 0 : itemObject.getInt("duration"));

                    // Exact, case-sensitive title comparison; these two titles are left out of
                    // every search result.
                    if (!track.getTitle().equals("Chill Bill") && !track.getTitle().equals("Caroline")) {
                        trackList.add(track);
                    }
                }
            }
            return trackList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
