// Stand-in for the Facebook Audience Network SDK: what its native and interstitial ads share.
// No network is used: a load succeeds on the main thread whenever a placement id is set.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class PlacementAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String placementId;
    AdListener adListener;
    boolean loaded;

    PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Posts the result to the main thread: onAdLoaded(this) with a non-empty placement id,
     * otherwise onError.
     */
    final void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId != null && !placementId.isEmpty();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded(PlacementAd.this);
                } else {
                    adListener.onError(new AdError("No placement id"));
                }
            }
        });
    }
}
