/*
 * Robolectric tests of SearchController and TopMusicController against a JDK HttpServer that each
 * test controls. Each test sets the response status and body in volatile fields. The handler
 * counts hits and records the last request URI, so the tests can see when an answer comes from the
 * cache rather than the network. The "api_server" preference is pointed at the server's port
 * before any lookup. The tests cover client-id removal on 401, caching and re-parsing, query
 * encoding, streamable and title filtering, and chart URLs.
 */
package org.videolan.vlc.media.soundcloud;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.media.MediaWrapper;

import static org.junit.Assert.*;

/** Search and chart lookups against a tiny server of our own whose status and body each test sets. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudControllersTest {
    /**
     * Written with single quotes for readability; the handler turns them into double quotes before
     * sending. Only Alpha is expected back: Chill Bill is dropped by title and Beta is not
     * streamable.
     */
    private static final String TRACKS = "[{'uri':'http://x/tracks/1','title':'Alpha','user':{'username':'ann'},'artwork_url':null,'duration':null,'streamable':true},"
            + "{'uri':'http://x/tracks/2','title':'Chill Bill','user':{'username':'bo'},'streamable':true},"
            + "{'uri':'http://x/tracks/3','title':'Beta','user':{'username':'cy'},'streamable':false}]";

    private HttpServer http;
    /**
     * Volatile because the handler runs on the HTTP server's threads while the test thread writes
     * and reads these fields.
     */
    private volatile int status = 200;
    private volatile String body;
    private volatile String lastUri;
    private volatile int hits;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the OS for a free port, which is read back below to build the server URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            hits++;
            lastUri = ex.getRequestURI().toString();
            // body must be set before any request, since the handler reads it on every call.
            byte[] b = body.replace('\'', '"').getBytes("utf-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_server", "http://127.0.0.1:" + http.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private static List<String> titles(List<MediaWrapper> list) {
        List<String> titles = new ArrayList<>();
        for (MediaWrapper m : list)
            titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void unauthorizedSearchDropsTheClientIdUsedAndCachesNothing() {
        List<String> ids = new ArrayList<>(SoundCloudTool.clientIdList);
        // An extra copy of the current client id is added, so the list left after a 401 removes it
        // can be compared with the saved list.
        SoundCloudTool.clientIdList.add(SoundCloudTool.getClientId());
        status = 401;
        body = "{}";
        // A 401 yields null, and the failed result must not be cached, as shown by the second hit
        // below.
        assertNull(SearchController.loadTrackList("rock & roll"));
        assertEquals(ids, SoundCloudTool.clientIdList);
        assertTrue(lastUri, lastUri.startsWith("/tracks.json?client_id=" + SoundCloudTool.getClientId() + "&"));
        // The query is form-encoded: spaces become '+' and '&' becomes %26.
        assertTrue(lastUri, lastUri.contains("&q=rock+%26+roll&"));
        status = 200;
        body = TRACKS;
        assertEquals(Arrays.asList("Alpha"), titles(SearchController.loadTrackList("rock & roll")));
        // Two hits: the failed 401 request and the successful retry, so nothing was served from a
        // cache.
        assertEquals(2, hits);
    }

    @Test
    public void searchCacheIsParsedAgainAndFetchedAgainWhenItCannotBeParsed() {
        body = "not json";
        // A body that is not JSON yields null and is not cached, so the next call goes back to the
        // server.
        assertNull(SearchController.loadTrackList("cache word"));
        body = TRACKS;
        List<MediaWrapper> first = SearchController.loadTrackList("cache word");
        assertEquals(2, hits);
        status = 500;
        List<MediaWrapper> again = SearchController.loadTrackList("cache word");
        // With the server now failing, the hit count stays at 2, so the answer came from the
        // cache.
        assertEquals(2, hits);
        // The cache holds text that is parsed again on each read, so a new list is returned rather
        // than the same object.
        assertNotSame(first, again);
        MediaWrapper alpha = again.get(0);
        assertEquals(Arrays.asList("Alpha"), titles(again));
        // The stream location is the track uri plus /stream and the current client id.
        assertEquals("http://x/tracks/1/stream?client_id=" + SoundCloudTool.getClientId(), alpha.getLocation());
        assertEquals("ann", alpha.getArtist());
        assertNull(alpha.getArtworkURL());
        // A missing or null duration becomes time 0.
        assertEquals(0, alpha.getTime());
        // Any query that was not cached, with the server still failing, yields null.
        assertNull(SearchController.loadTrackList("other word"));
    }

    @Test
    public void chartLeavesOutTheFilteredTitlesAndIsCached() {
        body = "{'collection':["
                + "{'track':{'uri':'u1','title':'Sexual Healing','user':{'username':'a'},'streamable':true}},"
                + "{'track':{'uri':'u2','title':'the genesis tapes','user':{'username':'a'},'streamable':true}},"
                + "{'track':{'uri':'u3','title':'Chill Bill','user':{'username':'a'},'streamable':true}},"
                + "{'track':{'uri':'u4','title':'chill bill','user':{'username':'a'},'streamable':true}},"
                + "{'track':{'uri':'u5','title':'Kickin\u2019 Back','user':{'username':'a'},'streamable':true}},"
                + "{'track':{'uri':'u6','title':'Plain','user':{'username':'b'},'artwork_url':'http://x/a.png','duration':5000,'streamable':true}}]}";
        // Only these two titles remain: the other four are filtered by title, and since "Chill
        // Bill" is dropped while "chill bill" is kept, the title filter is case-sensitive.
        List<String> expected = Arrays.asList("chill bill", "Plain");
        assertEquals(expected, titles(TopMusicController.loadTrackList("FilterRap")));
        // The genre is prefixed and URL-encoded, so the colons appear as %3A.
        assertTrue(lastUri, lastUri.startsWith("/charts?kind=top&genre=soundcloud%3Agenres%3AFilterRap&"));
        status = 500;
        ArrayList<MediaWrapper> cached = TopMusicController.loadTrackList("FilterRap");
        assertEquals(expected, titles(cached));
        // One hit in total: the second lookup, made while the server returns 500, is answered from
        // the chart cache.
        assertEquals(1, hits);
        assertEquals("http://x/a.png", cached.get(1).getArtworkURL());
        assertEquals(5000, cached.get(1).getTime());
        // An uncached genre with the server failing yields null.
        assertNull(TopMusicController.loadTrackList("OtherRap"));
    }
}
