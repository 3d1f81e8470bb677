// Stand-in for the Facebook Audience Network SDK: global ad settings. Only the test device ids
// are kept.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {

    private static final List<String> testDevices = new ArrayList<>();

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceId) {
        if (!testDevices.contains(deviceId)) {
            testDevices.add(deviceId);
        }
    }
}
