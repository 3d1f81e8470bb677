// Stand-in for the Facebook Audience Network SDK: a full-screen ad. No network is used and
// nothing is shown: loadAd succeeds on the main thread whenever a placement id is set, and
// show() only reports that the ad was displayed and dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts the result to the main thread: onAdLoaded(this) with a non-empty placement id,
     * otherwise onError.
     */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    }
                } else {
                    loaded = false;
                    if (adListener != null) {
                        adListener.onError$36e75b13(new AdError("No placement id"));
                    }
                }
            }
        });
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
            adListener.onInterstitialDisplayed$340ed11();
            adListener.onInterstitialDismissed$340ed11();
        }
    }
}
