/*
 * Tests the lock screen player against a PlaybackService that holds two tracks. A screen-off
 * broadcast should start LockScreenPlayingActivity only when the speeding-charge setting is on and
 * the service is playing, and the activity's views then show the current track and drive the
 * service. startService loads and plays the tracks before each test, and stopService destroys the
 * service afterwards unless the test already has. Further tests cover the clock and date lines and
 * the artist and album line with its cover.
 */
package org.videolan.vlc.gui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.xy.freemusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.media.MediaWrapper;

import util.lockscreen.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPlayingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that the service can be destroyed after each test, or during a test that needs no
     * running service.
     */
    private ServiceController<PlaybackService> service;

    @Before
    public void startService() {
        TestUtil.allMediaPlayable();
        // Sets up PreferencesUtility with the application before the tests change its settings
        // through the static setter.
        PreferencesUtility.getInstance(app);
        service = Robolectric.buildService(PlaybackService.class).create();
        // Loading at index 0 starts "One" by Ann playing, and the screen-off checks rely on the
        // service playing.
        service.get().load(Arrays.asList(track("One", "Ann"), track("Two", "Bob")), 0);
        idle();
    }

    @After
    public void stopService() {
        // One test destroys the service itself; hasInstance keeps this from destroying it a second
        // time.
        if (PlaybackService.hasInstance())
            service.destroy();
    }

    private static MediaWrapper track(String title, String artist) {
        // The shadow player set up by allMediaPlayable accepts any data source, so these URIs need
        // no server.
        MediaWrapper media = new MediaWrapper(Uri.parse("http://127.0.0.1/" + title + ".mp3"));
        media.setTitle(title);
        media.setArtist(artist);
        return media;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // null when the broadcast started no activity, which is how the setting tests see that the
        // lock screen was not opened.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(LockScreenPlayingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int playIcon(LockScreenPlayingActivity a) {
        // Compares by the drawable's resource id, which tells the pause icon from the play icon.
        return shadowOf(((ImageView) a.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    /** Screen off while playing, setting on, opens the lock screen; its controls drive the service. */
    @Test
    public void screenOffOpensLockScreenWhoseControlsDriveTheService() {
        PreferencesUtility.setSpeedingChargeState(true);
        Intent intent = screenOff();
        assertEquals(LockScreenPlayingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LockScreenPlayingActivity a = Robolectric.buildActivity(LockScreenPlayingActivity.class, intent).setup().get();
        assertEquals("One", text(a, R.id.song_name));
        assertEquals("Ann", text(a, R.id.artist));
        // The test tracks have no cover bitmap, so the cover stays invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cover).getVisibility());
        assertEquals(R.drawable.ic_pause_w, playIcon(a));
        DrawerLayout drawerLayout = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // The drawer starts open at the end edge and as wide as the screen; closing it finishes
        // the activity, as checked at the end.
        assertTrue(drawerLayout.isDrawerOpen(Gravity.END));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, a.findViewById(R.id.drawer).getLayoutParams().width);

        // Play while playing pauses the service, and the icon turns to play.
        a.findViewById(R.id.play).performClick();
        idle();
        assertFalse(service.get().isPlaying());
        assertEquals(R.drawable.ic_play_w, playIcon(a));
        a.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Two", text(a, R.id.song_name));
        a.findViewById(R.id.prev).performClick();
        idle();
        assertEquals("One", text(a, R.id.song_name));

        // The settings button opens SettingActivity and finishes the lock screen.
        a.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // On a fresh lock screen, closing the drawer without animation finishes the activity.
        a = Robolectric.buildActivity(LockScreenPlayingActivity.class).setup().get();
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.END, false);
        assertTrue(a.isFinishing());
    }

    /** No start with the setting off, while paused, or with no service (the screen then finishes at once). */
    @Test
    public void lockScreenStartsOnlyWhilePlayingWithTheSettingOn() {
        PreferencesUtility.setSpeedingChargeState(false);
        assertNull(screenOff());
        PreferencesUtility.setSpeedingChargeState(true);
        service.get().pause();
        assertNull(screenOff());
        service.get().play();
        assertTrue(screenOff() != null);
        // Once the service is destroyed, screen off opens nothing, and a lock screen started
        // directly finishes at once.
        service.destroy();
        assertNull(screenOff());
        assertTrue(Robolectric.buildActivity(LockScreenPlayingActivity.class).setup().get().isFinishing());
    }

    /** Clock and date line, refreshed on TIME_TICK; a zone that puts the clock at 09:05 shows the padding. */
    @Test
    public void timeAndDateFollowTheClock() {
        LockScreenPlayingActivity a = Robolectric.buildActivity(LockScreenPlayingActivity.class).setup().get();
        TimeZone saved = TimeZone.getDefault();
        try {
            String date;
            int tries = 0;
            do { // again only if the minute turned between the two clock reads
                long now = System.currentTimeMillis();
                // The offset sets local time to 09:05, which is minute 545: with m the UTC minute
                // of the day, the local minute is m + (2705 - m) % 1440 - 720, which is 545 modulo
                // 1440. For example, m = 600 (10:00) gives 2105 % 1440 - 720 = -55 minutes, so
                // 09:05. The offset always lies between -720 and 719 minutes.
                TimeZone zone = new SimpleTimeZone((int) ((2705 - now / 60000 % 1440) % 1440 - 720) * 60000, "test");
                TimeZone.setDefault(zone);
                SimpleDateFormat format = new SimpleDateFormat("EEEE,MMMM dd ", Locale.US);
                format.setTimeZone(zone);
                // The expected date comes from the same instant and zone as the clock, so it
                // matches even when the zone puts the day across midnight.
                date = format.format(new Date(now));
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                idle();
            } while (!"09:05".equals(text(a, R.id.time)) && ++tries < 2);
            assertEquals("09:05", text(a, R.id.time));
            assertEquals(date, text(a, R.id.date));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** The "artist -- album" line in its four cases, and the cover shown only with a bitmap. */
    @Test
    public void artistAlbumLineAndCover() {
        LockScreenPlayingActivity a = Robolectric.buildActivity(LockScreenPlayingActivity.class).setup().get();
        final String[] artistAlbum = new String[2];
        final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The stub feeds artist and album from the array, and getBitmap returns the bitmap only
        // while the artist is null.
        a.musicService = new PlaybackService() {
            @Override
            public String getArtistName() {
                return artistAlbum[0];
            }

            @Override
            public String getAlbumName() {
                return artistAlbum[1];
            }

            @Override
            public Bitmap getBitmap() {
                return artistAlbum[0] == null ? bitmap : null;
            }
        };
        // Both parts give "Ann -- Best"; an empty album leaves the artist alone; a null artist
        // leaves the album alone; both null give an empty line.
        String[][] cases = {{"Ann", "Best", "Ann -- Best"}, {"Ann", "", "Ann"}, {null, "Best", "Best"}, {null, null, ""}};
        for (String[] c : cases) {
            artistAlbum[0] = c[0];
            artistAlbum[1] = c[1];
            // updateMusicState reads the overridden getters straight from musicService, so no
            // broadcast is needed.
            a.updateMusicState();
            assertEquals(c[2], text(a, R.id.artist));
        }
        ImageView cover = (ImageView) a.findViewById(R.id.cover);
        // The last case had a null artist, so getBitmap returned the bitmap and the cover shows
        // that same bitmap.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertSame(bitmap, ((BitmapDrawable) cover.getDrawable()).getBitmap());
    }
}
