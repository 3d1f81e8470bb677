/*
 * Checks the YouTube URL helpers and the HTTP GET helper under Robolectric. Const builds request
 * URLs from ids and the device region, and Const.api rewrites a URL onto the api_server
 * preference. The GET test starts a loopback JDK HttpServer that echoes chosen request headers and
 * answers with the status named in the path, then points api_server at it so Util.get reaches it
 * whatever host the URL names.
 */
package org.videolan.vlc.media.youtube.common;

import android.preference.PreferenceManager;

import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * commit() rather than apply() writes synchronously, so the next call already reads the new
     * base.
     */
    private static void setApiServer(String base) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_server", base).commit();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void urls() {
        // Ids are joined with an encoded comma (%2C) into a single id parameter.
        assertTrue(Const.getVideoMoreInfoUrl("a", "b", "c").endsWith("&id=a%2Cb%2Cc"));
        assertTrue(Const.getVideoMoreInfoUrl("a").endsWith("&id=a"));
        // The de-rDE qualifier makes the region code DE.
        assertTrue(Const.getRelativeUrl("v1").contains("&regionCode=DE&"));

        String url = "https://www.googleapis.com/youtube/v3/videos?id=a%2Cb";
        setApiServer("");
        // An empty api_server leaves the URL untouched.
        assertEquals(url, Const.api(url));
        setApiServer("http://127.0.0.1:8080");
        // Only the scheme, host and port are replaced; path and query are kept.
        assertEquals("http://127.0.0.1:8080/youtube/v3/videos?id=a%2Cb", Const.api(url));
    }

    /** Only 200 gives the body; headers go in name/value pairs through the api_server setting. */
    @Test
    public void getSendsHeaderPairsAndTakesOnly200() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The status comes from the path, e.g. /404 answers 404.
            int status = Integer.parseInt(ex.getRequestURI().getPath().substring(1));
            // All X-A values are echoed as a list, X-B and X-C by first value; an absent header
            // shows as null.
            byte[] body = (ex.getRequestHeaders().get("X-A") + "|" + ex.getRequestHeaders().getFirst("X-B")
                    + "|" + ex.getRequestHeaders().getFirst("X-C")).getBytes("UTF-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            setApiServer("http://127.0.0.1:" + server.getAddress().getPort());
            OkHttpClient client = new OkHttpClient();
            assertEquals("[2]|b|null",
                    Util.get(client, "https://api.example.com/200", "X-A", "1", "X-B", "b", "X-A", "2", "X-C"));
            // 201 is in the list too, so even another 2xx status is refused.
            for (int status : new int[]{201, 404, 500}) {
                try {
                    Util.get(client, "https://api.example.com/" + status);
                    fail("no IOException for " + status);
                } catch (IOException e) {
                    // The exception message is the bare status code.
                    assertEquals(String.valueOf(status), e.getMessage());
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
