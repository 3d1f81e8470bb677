/*
 * Checks the native flow ads under Robolectric, where ad loads finish only when the main looper is
 * idled. One test starts the playback service and opens the lock screen, expecting its ad
 * container to hold a FlowAdView filled from the load made at app start. The other sets two
 * placements on the singleton manager, one empty so it fails, and moves the stored last-load time
 * in SharedPreferences around the 30-minute reuse window to see when getNativeAdViewList reuses or
 * reloads the ads.
 */
package util.ad;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.LockScreenPlayingActivity;

import util.lockscreen.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeMusicFlowAdManagerTest {
    /**
     * The preference holding the first placement's last load time, in milliseconds.
     */
    private static final String KEY = "free_music_flow_ad_last_load_time_0";
    private static final long MINUTE = 60 * 1000;
    private static final String AD = "Sponsored: placement-a";
    private static final String FALLBACK = "Sponsored: YOUR_FACEBOOK_FALLBACK_NATIVE_ID";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, which is where pending ad loads complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The native ad the app loaded at its start fills the lock screen's ad container. */
    @Test
    public void lockScreenShowsTheNativeAd() {
        // Lets the load begun at app start finish before the lock screen asks for its ad.
        idle();
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        LockScreenPlayingActivity lockScreen = Robolectric.buildActivity(LockScreenPlayingActivity.class).setup().get();
        // The ad view is expected as the container's first child.
        View ad = ((ViewGroup) lockScreen.findViewById(net.xy.freemusic.R.id.ad_container)).getChildAt(0);
        assertTrue(ad instanceof FlowAdView);
        assertEquals("Sponsored: YOUR_FACEBOOK_NATIVE_ID", text(ad, R.id.nativeAdTitle));
        assertEquals("Learn more", text(ad, R.id.nativeAdCallToAction));
        // Destroyed so the service does not outlive the test.
        service.destroy();
    }

    /**
     * Goes through getNativeAdViewList, the call that checks the stored load time and may start a
     * reload.
     */
    private static String first(FreeMusicFlowAdManager manager) {
        return text(manager.getNativeAdViewList().get(0), R.id.nativeAdTitle);
    }

    /** A failed placement is filled from the fallback ad; a loaded ad is reused for 30 minutes, then reloaded. */
    @Test
    public void fallbackAndThirtyMinuteWindow() {
        // The empty second placement fails to load, so its view is filled from the fallback ad.
        FreeMusicFlowAdManager manager = FreeMusicFlowAdManager.getInstance().setNativeAds(new String[]{"placement-a", ""});
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        manager.loadNativeAds();
        idle();
        List<FlowAdView> views = manager.getNativeAdViewList();
        assertEquals(2, views.size());
        assertEquals(AD, text(views.get(0), R.id.nativeAdTitle));
        assertEquals(FALLBACK, text(views.get(1), R.id.nativeAdTitle));

        // 29 minutes ago is inside the 30-minute window, so the ads are reused and after idling
        // the stored time is unchanged.
        long loaded = System.currentTimeMillis() - 29 * MINUTE;
        preferences.edit().putLong(KEY, loaded).commit();
        assertEquals(AD, first(manager));
        idle();
        assertEquals(loaded, preferences.getLong(KEY, 0));

        // Now 31 minutes ago: the window has passed, and until the reload completes the first view
        // shows the fallback title.
        loaded -= 2 * MINUTE;
        preferences.edit().putLong(KEY, loaded).commit();
        assertEquals(FALLBACK, first(manager));
        idle();
        // After idling the key holds a fresh time; with loaded at now minus 31 minutes, it must be
        // later than now minus 1 minute.
        assertTrue(preferences.getLong(KEY, 0) > loaded + 30 * MINUTE);
        assertEquals(AD, first(manager));
    }
}
