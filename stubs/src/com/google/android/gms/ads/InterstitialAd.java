// Stand-in for the Google Mobile Ads SDK: a full-screen ad. No network is used and nothing is
// shown: loadAd succeeds on the main thread whenever an ad unit id is set, and show() only
// reports that the ad was opened and, once show() has returned, closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** The error code reported when there is no ad unit id: no fill. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts the result to the main thread: onAdLoaded with a non-empty ad unit id, otherwise
     * onAdFailedToLoad(3).
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loaded = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing unless loaded; otherwise reports onAdOpened at once and onAdClosed on the main
     * thread after show() returns, as when the user closes the ad.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdClosed();
                }
            });
        }
    }
}
