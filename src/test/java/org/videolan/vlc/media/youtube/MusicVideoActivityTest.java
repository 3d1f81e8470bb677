/*
 * Robolectric test of the music video screen, opened from the launcher's menu with a fake YouTube
 * app installed. It starts with the API server down and expects the retry panel. It then starts
 * the server and retries, expecting the list to load. It checks the share intent, and that a
 * tapped row plays in the slide-up box. It also checks that the close button and Back pause and
 * hide the box, and that Back with the box already hidden finishes the screen. installYouTube is
 * shared with other YouTube tests, and intents are fetched through the started helper.
 */
package org.videolan.vlc.media.youtube;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apiserver.ApiServer;

import com.google.android.youtube.player.YouTubePlayerFragment;

import net.xy.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.videolan.vlc.media.youtube.YoutubeTopVideosFragmentTest.started;

/** The music videos screen, opened from the launcher's menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicVideoActivityTest {

    /**
     * Registers a package under the YouTube app's name in the shadow package manager, so code that
     * checks for the app finds it.
     */
    static void installYouTube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(VLCApplication.getAppContext().getPackageManager()).installPackage(youtube);
    }

    /** Opened with the server down: the retry panel, whose tap lists the 16 music videos. A tap
     * slides up the box playing that row; close and Back pause and hide it; Back with the box
     * hidden leaves. */
    @Test
    public void retryThenTapPlaysInBoxThatCloseAndBackHide() throws Exception {
        // Starting and immediately stopping the server leaves its address configured with nothing
        // answering, so the first load fails.
        TestUtil.startServer().stop();
        installYouTube();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 1 starts the music video screen; the started helper then hands over that
        // intent so the activity is built exactly as launched.
        shadowOf(main).clickMenuItem(1);
        MusicVideoActivity activity = Robolectric.buildActivity(MusicVideoActivity.class,
                started(MusicVideoActivity.class.getName())).setup().get();
        TestUtil.waitUntil(() -> activity.retryLayout.getVisibility() == View.VISIBLE);
        ApiServer server = TestUtil.startServer();
        try {
            activity.retryLayout.performClick();
            RecyclerView list = activity.recyclerView;
            // Polling waits for the asynchronous load after retry to fill the adapter.
            TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 17);
            View box = activity.findViewById(R.id.video_box);
            // The box stays invisible until a row is tapped.
            assertEquals(View.INVISIBLE, box.getVisibility());
            YouTubePlayerFragment.TextPlayer player = ((YouTubePlayerFragment) activity.getFragmentManager()
                    .findFragmentById(R.id.video_fragment_container)).getPlayer();

            View row = list.getLayoutManager().findViewByPosition(1);
            row.findViewById(R.id.online_item_share).performClick();
            // Sharing sends the video title followed by its watch URL as plain text.
            assertEquals("Hollow Drum Parade https://www.youtube.com/watch?v=cYezdZ-tDDj",
                    started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
            row.performClick();
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals("cYezdZ-tDDj", player.getVideoId());
            assertTrue(player.isPlaying());
            // The box slides up by animation, so the test waits for its translation to reach 0.
            TestUtil.waitUntil(() -> box.getTranslationY() == 0);

            activity.findViewById(R.id.close_button).performClick();
            assertFalse(player.isPlaying());
            // Close pauses at once, but the box is hidden only after its animation.
            TestUtil.waitUntil(() -> box.getVisibility() == View.INVISIBLE);

            list.getLayoutManager().findViewByPosition(0).performClick();
            assertTrue(player.isPlaying());
            // With the box showing, Back pauses and hides it instead of leaving the screen.
            activity.onBackPressed();
            assertFalse(player.isPlaying());
            TestUtil.waitUntil(() -> box.getVisibility() == View.INVISIBLE);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            // The second Back, with the box hidden, finishes the activity.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
