/*
 * Fetches SoundCloud chart tracks for one genre and converts them into MediaWrapper items.
 * Unstreamable tracks and titles on a block list are dropped. loadTrackList checks a per-genre
 * cache of raw response bodies, and requests the charts endpoint only when no cached body parses.
 * It then caches the new body and returns the list parseData builds. topMediaTitle maps genre keys
 * to labels for callers, filterSongs and filterSong decide which titles are left out, and any
 * error gives null.
 */
package org.videolan.vlc.media.soundcloud;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.media.youtube.common.Const;

public final class TopMusicController {

    /**
     * titles of songs that are left out of the chart list
     */
    public static String[] filterSongs = {
            "Eu Sei De Cor url",
            "Baby Bash - Suga Suga (Royal Refix)",
            "xxxtentacion - YuNg BrAtZ Prod",
            "Danrell x Småland - Hostage",
            "First position",
            "kisses in the wind",
            "awara alone",
            "Mc Lan , Mc Fioti - Beat Envolvente ( Fioti Rw )",
            "Sophia Loren   Mambo Italiano",
            "Marília Mendonça - Eu Sei De Cor",
            "Rockabye (feat. Sean Paul & Anne-Marie)",
            "Genesis",
            "Zara Larsson - Aint My Fault (R3hab Remix)",
            "Sexual",
            "Rihanna & Drake - Work (R3hab Remix)",
            "Bad and Boujee",
            "Her Life",
            "Under The Influence - Over You",
            "Proud Family",
            "Kickin’ Back",
            "Girl With The Tattoo Break From Toronto - Miguel PARTYNEXTDOOR",
            "MC Kevinho   Olha A Explosão",
            "Bruno Mars - Locked Out Of Heaven (Major Lazer Remix)",
            "Tory Lanez - Whats Luv (Feat. Nyce) (Prod. Tory Lanez x Play Picasso)"};

    /**
     * Stops at the first entry whose upper-cased text occurs anywhere in the upper-cased title;
     * "Sexual Healing" contains "SEXUAL", so it returns true. Case conversion uses the default
     * locale, and a null title would throw, which parseData's catch turns into null.
     */
    private static boolean filterSong(MediaWrapper track) {
        boolean find = false;
        for (String songTitle : filterSongs) {
            if (track.getTitle().toUpperCase().contains(songTitle.toUpperCase())) {
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * Keys are the genre keys loadTrackList puts into the chart URL; values are display labels,
     * with both "Pop" and "Rock" mapped to "top". The map is public and can be changed by any
     * caller.
     */
    public static HashMap<String, String> topMediaTitle = null;

    static {
        if (topMediaTitle == null) {
            topMediaTitle = new HashMap<>();
            topMediaTitle.put("AlternativeRock", "Alternative Rock");
            topMediaTitle.put("Ambient", "Ambient");
            topMediaTitle.put("Classical", "Classical");
            topMediaTitle.put("Country", "Country");
            topMediaTitle.put("DanceEDM", "Dance & EDM");
            topMediaTitle.put("Disco", "Disco");
            topMediaTitle.put("Dubstep", "Dubstep");
            topMediaTitle.put("Electronic", "Electronic");
            topMediaTitle.put("HipHopRap", "Hip Hop & Rap");
            topMediaTitle.put("House", "House");
            topMediaTitle.put("Indie", "Indie");
            topMediaTitle.put("Latin", "Latin");
            topMediaTitle.put("Metal", "Metal");
            topMediaTitle.put("Piano", "Piano");
            topMediaTitle.put("Pop", "top");
            topMediaTitle.put("RBSoul", "R&B & Soul");
            topMediaTitle.put("Reggae", "Reggae");
            topMediaTitle.put("Rock", "top");
            topMediaTitle.put("Soundtrack", "Soundtrack");
            topMediaTitle.put("Techno", "Techno");
            topMediaTitle.put("Trance", "Trance");
            topMediaTitle.put("Trap", "Trap");
            topMediaTitle.put("World", "World");
        }
    }

    /**
     * raw response data of successful requests, keyed by genre
     */
    private static HashMap<String, String> searchMap = new HashMap<>();

    /**
     * load the chart track list of a genre
     *
     * @param url the genre key
     * @return the chart tracks, or null on failure
     */
    public static ArrayList<MediaWrapper> loadTrackList(String url) {
        // Same cache rule as the search: a stored body is parsed again, and only a null parse
        // result leads to a new request.
        if (searchMap.containsKey(url)) {
            ArrayList<MediaWrapper> list = parseData(searchMap.get(url));
            if (list != null) {
                return list;
            }
        }
        HttpURLConnection conn = null;
        try {
            // The genre key is appended without encoding after "soundcloud%3Agenres%3A", the
            // encoded form of "soundcloud:genres:". "HipHopRap" gives
            // genre=soundcloud%3Agenres%3AHipHopRap, and up to 200 chart entries are requested
            // from offset 0.
            conn = (HttpURLConnection) new URL(Const.api("https://api-v2.soundcloud.com/charts" + "?kind=top&genre=soundcloud%3Agenres%3A" + url + "&limit=200&offset=0" + "&client_id=" + SoundCloudTool.getClientId())).openConnection();
            // Connect and read each wait up to 30 seconds; a timeout throws into the catch and the
            // method returns null.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() == 200) {
                String httpData = HttpTool.readData(conn.getInputStream(), "utf-8");
                ArrayList<MediaWrapper> trackList = parseData(httpData);
                // Stored even if parsing failed, so such a body is parsed again on the next call
                // for this genre before a new request is made.
                searchMap.put(url, httpData);
                if (trackList != null) {
                    return trackList;
                }
            } else {
                // Any non-200 code, 401 included, is only logged; the client id list is left as it
                // is and the method returns null.
                Log.d("test", "response:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is released after success, error codes and
                // exceptions.
                conn.disconnect();
            }
        }
        return null;
    }

    @Nullable
    private static ArrayList<MediaWrapper> parseData(String topData) {

        try {
            JSONObject jsonObj = new JSONObject(topData);
            ArrayList<MediaWrapper> songList = new ArrayList<>();
            JSONArray itemJSONArray = jsonObj.getJSONArray("collection");
            for (int i = 0; i < itemJSONArray.length(); i++) {
                JSONObject itemObject = itemJSONArray.getJSONObject(i).getJSONObject("track");
                if (!"false".equals(itemObject.getString("streamable"))) {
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

                    // The two exact titles and the case-insensitive filterSongs check must all
                    // pass before a track is added.
                    if (!track.getTitle().equals("Chill Bill")
                            && !track.getTitle().equals("Caroline") && !filterSong(track)) {
                        songList.add(track);
                    }
                }
            }
            return songList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
