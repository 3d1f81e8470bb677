// Stand-in for the Facebook Audience Network SDK: a full-screen ad. No network is used and
// nothing is shown: loadAd succeeds on the main thread whenever a placement id is set, and
// show() only reports that the ad was displayed and dismissed.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd extends PlacementAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the result on the main thread: onAdLoaded with a placement id, else onError. */
    public void loadAd() {
        load();
    }

    /**
     * Does nothing unless loaded; otherwise reports onInterstitialDisplayed then
     * onInterstitialDismissed at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            ((InterstitialAdListener) adListener).onInterstitialDisplayed();
            ((InterstitialAdListener) adListener).onInterstitialDismissed();
        }
    }
}
