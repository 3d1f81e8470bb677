/*
 * Tests PlaybackService through the activity helper's binding and through its playback controls.
 * Media comes from the local API server, and the shadow MediaPlayer plays every data source as one
 * second of audio. boundService registers a created service so that bindService connects to it,
 * and queue walks the queue from the current track; other tests reuse both. The test checks the
 * connection callbacks, play-state broadcasts, the automatic advance at a track's end, pause,
 * play, previous, and disconnection on stop.
 */
package org.videolan.vlc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.gui.PlaybackServiceActivity;
import org.videolan.vlc.media.soundcloud.SearchController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /** Creates the service and lets bindService hand out its binder, as the system would. */
    public static PlaybackService boundService() {
        Application app = RuntimeEnvironment.getApplication();
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Without this registration, Robolectric's bindService has no binder to hand to the
        // helper's connection, and onConnected would never run.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlaybackService.class),
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        return service;
    }

    /** The titles from the current track to the end of the queue (walks it with next()). */
    public static List<String> queue(PlaybackService service) {
        List<String> names = new ArrayList<>();
        String name;
        // Steps with next() until the track no longer changes, taken as the end of the queue. For
        // example, on "Quartz Runner" it adds that title and moves to "Satellite Waltz", then adds
        // that one; next stays there, so the loop stops with two names and the service left on the
        // last track.
        do {
            name = service.getTrackName();
            names.add(name);
            service.next();
        } while (!name.equals(service.getTrackName()));
        return names;
    }

    @Test
    public void helperBindsServiceThatPlaysMovesOnPausesAndResumes() throws Exception {
        ApiServer server = TestUtil.startServer();
        try {
            TestUtil.allMediaPlayable();
            Application app = RuntimeEnvironment.getApplication();
            PlaybackService service = boundService();
            final PlaybackService[] client = new PlaybackService[1];
            PlaybackServiceActivity.Helper helper = new PlaybackServiceActivity.Helper(app, new PlaybackService.Client.Callback() {
                public void onConnected(PlaybackService s) { client[0] = s; }
                public void onDisconnected() { client[0] = null; }
            });
            helper.onStart();
            // Idling delivers the connection that bindService posts, so onConnected has run before
            // the asserts.
            shadowOf(getMainLooper()).idle();
            assertSame(service, client[0]);
            assertSame(service, PlaybackService.get(app));
            final int[] broadcasts = new int[1];
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context c, Intent i) { broadcasts[0]++; }
            }, new IntentFilter("music.play.state.change"));

            // lowtide_collective: Static Crown, Quartz Runner, Satellite Waltz
            service.load(SearchController.loadTrackList("lowtide"), 1);
            // Index 1 starts on the second of the three tracks, so "Quartz Runner" plays first.
            shadowOf(getMainLooper()).idle();
            assertTrue(service.isPlaying());
            assertEquals("Quartz Runner", service.getTrackName());
            assertEquals("lowtide_collective", service.getArtistName());
            assertTrue(broadcasts[0] > 0);
            // The cover bitmap arrives later, so waitUntil keeps running the looper until it is
            // set.
            TestUtil.waitUntil(() -> service.getBitmap() != null);

            // the shadow player ends the 1 s track; the next one starts by itself
            shadowOf(getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
            assertEquals("Satellite Waltz", service.getTrackName());
            assertTrue(service.isPlaying());
            // Pause and play should each send at least one state broadcast, hence the rise of at
            // least two.
            int before = broadcasts[0];
            service.pause();
            assertFalse(service.isPlaying());
            service.play();
            assertTrue(service.isPlaying());
            shadowOf(getMainLooper()).idle();
            assertTrue(broadcasts[0] >= before + 2);
            service.previous();
            shadowOf(getMainLooper()).idle();
            assertEquals("Quartz Runner", service.getTrackName());
            assertTrue(service.isPlaying());
            // queue moves the service to the last track, so it comes after every check on the
            // current track.
            assertEquals(Arrays.asList("Quartz Runner", "Satellite Waltz"), queue(service));

            // onStop unbinds, and the callback clears client[0] on disconnection.
            helper.onStop();
            assertNull(client[0]);
        } finally {
            server.stop();
        }
    }
}
