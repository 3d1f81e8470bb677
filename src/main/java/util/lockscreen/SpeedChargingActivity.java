package util.lockscreen;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import util.ad.FlowAdView;

public final class SpeedChargingActivity {

    /**
     * The fallback native ad that fills a placement whose own ad is missing.
     */
    public static final class FallbackAd {
        private static NativeAd sFallbackAd;

        /**
         * Loads one fallback native ad, unless one is loaded.
         */
        public static void load(Context context) {
            if (sFallbackAd != null)
                return;
            final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_FALLBACK_NATIVE_ID");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    sFallbackAd = nativeAd;
                }
            });
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }

        /**
         * Fills the empty view with the fallback ad and returns it, or returns null while no
         * fallback ad is loaded.
         */
        public static FlowAdView fill(Context context, FlowAdView view) {
            if (sFallbackAd == null)
                return null;
            view.removeAllViews();
            view.addView(new FlowAdView(context, sFallbackAd));
            return view;
        }
    }
}
