package util.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.LockScreenPlayingActivity;

import util.lockscreen.R;
import util.lockscreen.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FullScreenAdManager manager = FullScreenAdManager.getInstance();
    private ActivityController<SettingActivity> screen;

    /** The singleton outlives the app of each test: start from an app that has not been in the foreground. */
    @Before
    public void backgroundState() {
        manager.isActive = false;
        manager.isShowingAdMob = false;
        manager.isInShowingChain = false;
        manager.isInCachingChain = false;
        manager.currentCachedAd = null;
        foreground(true);
    }

    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private void leave() {
        foreground(false);
        screen.pause().stop();
    }

    private void back() {
        foreground(true);
        screen.restart().resume();
        idle(0);
    }

    /** Opens the setting screen, or leaves the app and comes back to it. */
    private void comeBack() {
        if (screen == null) {
            screen = Robolectric.buildActivity(SettingActivity.class).setup();
            idle(0);
        } else {
            leave();
            back();
        }
    }

    private static boolean overlayShown(Activity activity) {
        ProgressWheel wheel = (ProgressWheel) activity.findViewById(R.id.adProgressWheel);
        return wheel != null && wheel.isSpinning();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** No ad over the lock screen (on the app's no-ad list); back in the app an interstitial shows over the overlay, then the next comes from the cache. */
    @Test
    public void interstitialOnReturnToForeground() {
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        ActivityController<LockScreenPlayingActivity> lockScreen = Robolectric.buildActivity(LockScreenPlayingActivity.class).setup();
        idle(0);
        assertFalse(overlayShown(lockScreen.get()));
        foreground(false);
        lockScreen.pause().stop();
        service.destroy();

        foreground(true);
        comeBack();
        SettingActivity activity = screen.get();
        assertTrue(overlayShown(activity));
        idle(800);
        assertFalse(overlayShown(activity));
        assertNull(activity.findViewById(R.id.title_ad_loading_1));
        assertTrue(manager.currentCachedAd.isLoaded());

        comeBack();
        assertTrue(overlayShown(activity));
        idle(800);
        assertFalse(overlayShown(activity));
        assertTrue(manager.currentCachedAd.isLoaded());
    }

    private void useAds(String facebook, String... units) throws Exception {
        for (String name : new String[]{"adList", "cacheAdList"}) {
            Field field = FullScreenAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(manager)).clear();
        }
        for (String unit : units)
            manager.addAdmob(unit);
        manager.setFacebookPlacementId(facebook);
    }

    /** With these units and placement, comes back to the app; tells whether an ad showed and whether one is cached after. */
    private String comeBackWith(String facebook, String... units) throws Exception {
        useAds(facebook, units);
        comeBack();
        boolean shown = overlayShown(screen.get());
        idle(800);
        assertFalse(overlayShown(screen.get()));
        return (shown ? "shown" : "none") + (manager.currentCachedAd != null && manager.currentCachedAd.isLoaded() ? ", cached" : "");
    }

    /** A failing unit falls through to the next, past the last to the Facebook placement; a cached ad needs no load. */
    @Test
    public void fallbackChainAndCache() throws Exception {
        assertEquals("shown, cached", comeBackWith("", "", "unit-b"));
        assertEquals("shown", comeBackWith("", ""));
        assertEquals("shown", comeBackWith("placement", "", ""));
        assertEquals("none", comeBackWith("", "", ""));
        assertFalse(manager.isInShowingChain);
        assertFalse(manager.isInCachingChain);
    }

    private void leaveWhileOverlayShown() {
        assertTrue(overlayShown(screen.get()));
        leave();
        idle(800);
        assertFalse(overlayShown(screen.get()));
    }

    /** Leaving within the overlay's 800 ms: the overlay goes, and a fresh or cached ad is kept for the return; so is a Facebook one's overlay. */
    @Test
    public void leavingDuringTheOverlay() throws Exception {
        useAds("", "unit-a");
        comeBack();
        leaveWhileOverlayShown();
        assertTrue(manager.currentCachedAd.isLoaded());

        back();
        leaveWhileOverlayShown();
        assertTrue(manager.currentCachedAd.isLoaded());

        manager.currentCachedAd = null;
        useAds("placement", "");
        back();
        leaveWhileOverlayShown();
    }
}
