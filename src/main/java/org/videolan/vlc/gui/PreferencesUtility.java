/*
 * Wraps the default SharedPreferences in a process-wide holder and exposes static accessors for a
 * lock-screen cover flag, a one-time lock-screen tip flag and the time of the last ad preload.
 */
package org.videolan.vlc.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtility {
    /**
     * Static and set only by the constructor, so getInstance must run before any accessor that
     * reads it without a null check.
     */
    private static SharedPreferences mPreferences;
    private static PreferencesUtility sInstance;

    private PreferencesUtility(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static final PreferencesUtility getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesUtility(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Stored under "lockscreen_cover"; apply writes to disk asynchronously.
     */
    public static void setSpeedingChargeState(boolean show) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("lockscreen_cover", show);
        editor.apply();
    }

    public static boolean getSpeedingChargeState() {
        return mPreferences.getBoolean("lockscreen_cover", false);
    }

    public static void setLockScreenTipShowed() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("lock_screen_tip", true);
        editor.apply();
    }

    public static boolean getLockScreenTipShowed() {
        return mPreferences.getBoolean("lock_screen_tip", false);
    }

    /**
     * Returns 0 when nothing was stored or when getInstance has not run yet.
     */
    public static long getLastPreloadAdTime() {
        if (mPreferences != null) {
            return mPreferences.getLong("lastPreloadPlayingAdTime", 0);
        }
        return 0;
    }

    /**
     * Written with commit, which blocks until saved; the method returns 0 in every case.
     */
    public static long setLastPreloadAdTime(long time) {
        if (mPreferences != null) {
            mPreferences.edit().putLong("lastPreloadPlayingAdTime", time).commit();
        }
        return 0;
    }
}
