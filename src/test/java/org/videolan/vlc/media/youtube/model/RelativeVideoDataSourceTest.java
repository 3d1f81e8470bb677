package org.videolan.vlc.media.youtube.model;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.media.youtube.YoutubeVideoElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RelativeVideoDataSourceTest {

    /** Loads the first page of leph1QHt61Q's related videos, which holds the given count. */
    static RelativeVideoDataSource loadRelated(int count) throws Exception {
        YoutubeVideoElement video = new YoutubeVideoElement();
        video.setId("leph1QHt61Q");
        RelativeVideoDataSource source = new RelativeVideoDataSource(VLCApplication.getAppContext(), video);
        source.reload();
        TestUtil.waitUntil(() -> !source.isLoading());
        assertEquals(count, source.getCount());
        return source;
    }

    /** Puts a proxy between the app and the API server that rewrites each request's URI and each answer. */
    static HttpServer proxy(ApiServer server, UnaryOperator<String> request, UnaryOperator<String> answer) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            String uri = request.apply(ex.getRequestURI().toString());
            byte[] body = answer.apply(new Scanner(new URL(server.baseUrl() + uri).openStream(), "UTF-8").useDelimiter("\\A").next()).getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        proxy.start();
        PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext()).edit()
                .putString("api_server", "http://127.0.0.1:" + proxy.getAddress().getPort()).commit();
        return proxy;
    }

    /** Details answered in another order than the search: each goes to the video of its id. */
    @Test
    public void detailsMergedById() throws Exception {
        ApiServer server = TestUtil.startServer();
        // asks the details of an id list in reverse order
        HttpServer proxy = proxy(server, uri -> {
            int at = uri.indexOf("&id=") + 4;
            if (at > 3) {
                List<String> ids = Arrays.asList(uri.substring(at).split("%2C"));
                Collections.reverse(ids);
                uri = uri.substring(0, at) + String.join("%2C", ids);
            }
            return uri;
        }, body -> body);
        try {
            RelativeVideoDataSource source = loadRelated(15);
            // cYezdZ-tDDj, listed first; its details came last
            assertEquals("PT6M49S", source.getData(0).getDuration());
            assertEquals("7923873", source.getData(0).getViewCount());
        } finally {
            proxy.stop(0);
            server.stop();
        }
    }

    /** Pages of 8 (a second page follows the first's token, then no more); a video whose details
     * lack statistics is listed without a view count. */
    @Test
    public void pagesOnAndKeepsVideosWithoutStatistics() throws Exception {
        ApiServer server = TestUtil.startServer();
        HttpServer proxy = proxy(server, uri -> uri.replace("maxResults=16", "maxResults=8"),
                body -> body.replaceFirst(",\"statistics\":\\{[^}]*}", ""));
        try {
            RelativeVideoDataSource source = loadRelated(8);
            assertEquals("", source.getData(0).getViewCount());
            assertTrue(source.loadNext());
            TestUtil.waitUntil(() -> !source.isLoading());
            assertEquals(15, source.getCount());
            assertEquals(15, source.getLists().stream().map(YoutubeVideoElement::getId).distinct().count());
            assertFalse(source.loadNext());
        } finally {
            proxy.stop(0);
            server.stop();
        }
    }

    /** A related row binds and opens its video whatever the adapter's identity hash (its tag key
     * was hashCode() - 1, which View.setTag rejects below 0x02000000). */
    @Test
    public void relatedRowOpensItsVideoWhateverTheAdapterHash() throws Exception {
        ApiServer server = TestUtil.startServer();
        try {
            RelativeVideoDataSource source = loadRelated(15);
            RelatedVideosAdapter adapter;
            do {
                adapter = new RelatedVideosAdapter(VLCApplication.getAppContext(), source.getData(0));
            } while ((adapter.hashCode() - 1) >>> 24 >= 2);
            adapter.bindDataSource(source);
            YoutubeVideoElement[] clicked = new YoutubeVideoElement[1];
            adapter.setClickedListener(v -> clicked[0] = v);
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(VLCApplication.getAppContext()), 1);
            adapter.onBindViewHolder(row, 3);
            row.itemView.performClick();
            assertSame(source.getData(2), clicked[0]);
        } finally {
            server.stop();
        }
    }
}
