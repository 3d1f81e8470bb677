// Stand-in for libVLC's AndroidUtil: the Android version check the app uses.
package org.videolan.libvlc.util;

import android.os.Build;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** True on Android 3.0 (API 11) and later. */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
