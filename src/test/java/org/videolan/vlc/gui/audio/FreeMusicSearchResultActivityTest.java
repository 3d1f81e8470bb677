/*
 * Robolectric test of the song-list screen opened with a "song" extra. It takes a track list from
 * SearchController, which reads from the locally started API server, and binds the playback
 * service. It then checks the shown rows and three ways of queueing: tapping a row, the long-press
 * dialog, and the popup menu. After each, it reads the service's queue.
 */
package org.videolan.vlc.gui.audio;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;

import net.xy.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.media.soundcloud.SearchController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.videolan.vlc.PlaybackServiceTest.boundService;
import static org.videolan.vlc.PlaybackServiceTest.queue;
import static org.videolan.vlc.gui.audio.FreeMusicSearchResultFragmentTest.binding;

/**
 * The tall screen qualifier lets all six rows be laid out as children at once, so getChildAt
 * reaches each of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FreeMusicSearchResultActivityTest {

    @Test
    public void songExtraIsListedAndPlaysFromTapAndMenus() throws Exception {
        ApiServer server = TestUtil.startServer();
        try {
            // Set up before binding, so the queued tracks are accepted as playable.
            TestUtil.allMediaPlayable();
            PlaybackService service = boundService();
            // paperkite_audio: Brick Garden Flow, Modular Rain, Weekend Comet, Moss Cathedral, Harbor Night, Lantern Drone
            ArrayList<MediaWrapper> songs = new ArrayList<>(SearchController.loadTrackList("paperkite"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeMusicSearchResultActivity.class).putExtra("song", songs);
            FreeMusicSearchResultActivity activity = Robolectric.buildActivity(FreeMusicSearchResultActivity.class, intent).setup().get();
            shadowOf(getMainLooper()).idle();
            ListView list = (ListView) activity.findViewById(R.id.albums_list);
            // One child per loaded track, all visible on the tall screen.
            assertEquals(6, list.getChildCount());
            assertEquals("Moss Cathedral", binding(list, 3).title.getText().toString());
            assertEquals("paperkite_audio", binding(list, 3).subtitle.getText().toString());

            // Tapping row 4 queues that track and every row after it: rows 4 and 5 here.
            shadowOf(list).performItemClick(4);
            assertEquals(Arrays.asList("Harbor Night", "Lantern Drone"), queue(service));

            list.getChildAt(1).performLongClick();
            shadowOf(getMainLooper()).idle();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            // The long-press dialog offers four entries; index 1 is Play all.
            assertEquals(4, menu.getListView().getCount());
            shadowOf(menu).clickOnItem(1); // Play all
            // Play all from row 1 queues rows 1 to 5.
            assertEquals(Arrays.asList("Modular Rain", "Weekend Comet", "Moss Cathedral", "Harbor Night", "Lantern Drone"), queue(service));

            // The popup's Append adds row 0 to the end of the current queue instead of replacing
            // it, so the first track follows the last one.
            binding(list, 0).itemMore.performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.audio_list_browser_append, 0);
            assertEquals(Arrays.asList("Lantern Drone", "Brick Garden Flow"), queue(service));
        } finally {
            server.stop();
        }
    }
}
