/*
 * Tells phones from other devices by asking TelephonyManager for a phone type; it reaches the
 * service through VLCApplication, so the application instance must already exist.
 */
package org.videolan.vlc.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.videolan.vlc.VLCApplication;

public final class AndroidDevices {

    /**
     * True when the device has telephony.
     */
    public static boolean isPhone() {
        TelephonyManager manager = (TelephonyManager) VLCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
