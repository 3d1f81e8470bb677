/*
 * Error and debug logging under one fixed tag, silent unless the static isDebug switch is set.
 */
package com.util;

import android.util.Log;

public final class LogUtil {
    public static boolean isDebug = false;

    public static void e(String msg) {
        if (isDebug)
            Log.e("test", msg);
    }

    public static void e(String tag, String msg) {
        // The two-argument forms also drop null messages and prefix the tag, e.g. "Net:fail".
        if (!isDebug || msg == null) {
            return;
        }
        Log.e("test", tag + ":" + msg);
    }

    public static void d(String tag, String msg) {
        if (!isDebug || msg == null) {
            return;
        }
        Log.d("test", tag + ":" + msg);
    }
}
