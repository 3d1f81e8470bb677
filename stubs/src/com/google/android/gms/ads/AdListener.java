// Stand-in for the Google Mobile Ads SDK: the callbacks of an interstitial ad. Every method is
// empty, so a listener overrides only what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
