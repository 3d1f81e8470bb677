/*
 * Robolectric tests of the YouTube player screen, driven through the trending list fragment and
 * the started-intent helper. The first test checks that a tapped video plays with its header and
 * related list. It also checks the channel avatar and the source link, and that a related row
 * replays through newIntent in the same activity. The second test covers a start with no video, a
 * missing YouTube app and its retry result, and an initialization failure toast. It runs against a
 * server that answers 503 to everything and counts channel requests, to show the avatar is asked
 * for once.
 */
package org.videolan.vlc.media.youtube;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import apiserver.ApiServer;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import net.xy.freemusic.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.VLCApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.videolan.vlc.media.youtube.MusicVideoActivityTest.installYouTube;
import static org.videolan.vlc.media.youtube.YoutubeTopVideosFragmentTest.launch;
import static org.videolan.vlc.media.youtube.YoutubeTopVideosFragmentTest.started;
import static org.videolan.vlc.media.youtube.YoutubeTopVideosFragmentTest.text;

/** The player screen, opened by a tap in the trending list. */
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerActivityTest {

    /**
     * Returns null while the player fragment has not been added, for example when the YouTube app
     * is missing.
     */
    static YouTubePlayerFragment.TextPlayer player(YoutubePlayerActivity activity) {
        return ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.player_container)).getPlayer();
    }

    /** Plays the tapped video; header with its details and channel avatar; related videos with
     * durations and views, a tap on one plays it in the same screen. */
    @Test
    public void playsTappedVideoWithHeaderAndRelated() throws Exception {
        ApiServer server = TestUtil.startServer();
        try {
            installYouTube();
            // launch opens the trending videos fragment; the server must already run so its list
            // can load.
            YoutubeTopVideosFragment top = launch();
            TestUtil.waitUntil(() -> top.recyclerView.getAdapter().getItemCount() == 17);
            top.recyclerView.getLayoutManager().findViewByPosition(0).performClick();
            // The row tap started a player intent; the activity is built from that exact intent.
            ActivityController<YoutubePlayerActivity> controller = Robolectric.buildActivity(YoutubePlayerActivity.class,
                    started(YoutubePlayerActivity.class.getName())).setup();
            YoutubePlayerActivity activity = controller.get();
            assertEquals("leph1QHt61Q", player(activity).getVideoId());
            assertTrue(player(activity).isPlaying());

            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
            TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 16);
            // Position 0 of the related list is the header for the playing video.
            View header = list.getLayoutManager().findViewByPosition(0);
            assertEquals("Tin Roof Rain", text(header, R.id.title));
            assertEquals("Lumen Harbor Music", text(header, R.id.channel_title));
            assertEquals("8,923,542 views", text(header, R.id.video_views));
            ImageView avatar = (ImageView) header.findViewById(R.id.thumbnail);
            // the channel's default avatar, 48 px wide
            TestUtil.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
            header.findViewById(R.id.view_source).performClick();
            // The source link opens the watch URL through ACTION_VIEW.
            assertEquals("https://www.youtube.com/watch?v=leph1QHt61Q", started(Intent.ACTION_VIEW).getDataString());

            View row = list.getLayoutManager().findViewByPosition(1);
            assertEquals("Hollow Drum Parade", text(row, R.id.title));
            assertEquals("6:49", text(row, R.id.duration));
            assertEquals("7,923,873 views", text(row, R.id.video_views));
            // Tapping a related row starts another player intent; newIntent delivers it to the
            // same activity, which must switch videos.
            row.performClick();
            controller.newIntent(started(YoutubePlayerActivity.class.getName()));
            TestUtil.waitUntil(() -> player(activity) != null && "cYezdZ-tDDj".equals(player(activity).getVideoId()));
            RecyclerView related = (RecyclerView) activity.findViewById(R.id.list);
            TestUtil.waitUntil(() -> related.getAdapter().getItemCount() == 16);
            // The related list is reloaded, and its header now shows the tapped video.
            assertEquals("Hollow Drum Parade", text(related.getLayoutManager().findViewByPosition(0), R.id.title));
        } finally {
            server.stop();
        }
    }

    /** No video: finishes at once. Without the YouTube app: the error dialog; a result of request
     * 1 retries and plays; a failure the user cannot recover from: a toast. With the server failing
     * the related list shows the retry panel, and the avatar is asked for once. */
    @Test
    public void noVideoFailedPlayerAndRelatedRetry() throws Exception {
        // With no video to play, the activity finishes during create.
        assertTrue(Robolectric.buildActivity(YoutubePlayerActivity.class).create().get().isFinishing());

        AtomicInteger channelRequests = new AtomicInteger();
        // Every request gets 503 with no body; requests whose path ends in /channels are counted.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().endsWith("/channels"))
                channelRequests.incrementAndGet();
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        failing.start();
        PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext()).edit()
                .putString("api_server", "http://127.0.0.1:" + failing.getAddress().getPort()).commit();
        // The video is handed over through the application context rather than the intent.
        YoutubeVideoElement video = new YoutubeVideoElement();
        video.setId("leph1QHt61Q");
        video.setPublishedAt(new DateTime(0));
        VLCApplication.getAppContext().playerVideoElement = video;
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class).setup().get();
        // The YouTube app is not installed yet, so no player fragment exists and the error dialog
        // shows.
        assertNull(player(activity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The YouTube app is missing. Install it to play videos.", shadowOf(dialog).getMessage().toString());

        installYouTube();
        // Request code 1 with the app now installed makes the activity try again and create the
        // player.
        activity.onActivityResult(1, 0, null);
        assertEquals("leph1QHt61Q", player(activity).getVideoId());
        activity.onInitializationFailure(YouTubeInitializationResult.INTERNAL_ERROR);
        // The toast text is the prefix joined directly to the result name and its description,
        // with no space between.
        assertEquals("There was an error initializing the YouTubePlayerINTERNAL_ERROR: The YouTube player could not start.",
                ShadowToast.getTextOfLatestToast());

        YoutubeVideoInfoFragment info = (YoutubeVideoInfoFragment) activity.getFragmentManager().findFragmentById(R.id.info_container);
        // The failing server makes the info fragment show its retry panel.
        TestUtil.waitUntil(() -> info.retryLayout.getVisibility() == View.VISIBLE);
        long later = System.currentTimeMillis() + 1000;
        // Waits an extra second so that any repeated avatar request would have time to arrive
        // before the count is checked.
        TestUtil.waitUntil(() -> System.currentTimeMillis() > later);
        failing.stop(0);
        // Exactly one channel request: the avatar is not asked for again after it fails.
        assertEquals(1, channelRequests.get());
    }
}
