/*
 * Singleton that keeps one Facebook NativeAd slot per placement id, with cachedAdList and idList
 * matched by index. It is used in the order init, setNativeAds, loadNativeAds, then
 * getNativeAdViewList. Each slot's last successful load time is kept in the default
 * SharedPreferences under "free_music_flow_ad_last_load_time_" plus the index, and an ad counts as
 * fresh for 30 minutes. getNativeAdViewList turns fresh slots into FlowAdViews, hands the others
 * to the fallback filler, and then starts loadNativeAds again.
 */
package util.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.lockscreen.SpeedChargingActivity;

public final class FreeMusicFlowAdManager {
    private static FreeMusicFlowAdManager instance = null;
    private SharedPreferences sharedPreferences = null;
    private Context context;
    private List<String> idList = new ArrayList<>();
    /**
     * Null until the first loadNativeAds call; slots stay null until their ad loads.
     */
    private List<NativeAd> cachedAdList = null;
    private FreeMusicFlowAdManager() {
    }

    public static synchronized FreeMusicFlowAdManager getInstance() {
        if (instance == null) {
            instance = new FreeMusicFlowAdManager();
        }
        return instance;
    }

    public final FreeMusicFlowAdManager init(Context applicationContext) {
        this.context = applicationContext;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return this;
    }

    public final FreeMusicFlowAdManager setNativeAds(String[] arr) {
        idList.clear();
        Collections.addAll(idList, arr);
        return this;
    }

    public final synchronized void loadNativeAds() {
        // The list is rebuilt full of nulls when it is missing or shorter than idList, which drops
        // every ad cached before.
        if (cachedAdList == null || cachedAdList.size() < idList.size()) {
            cachedAdList = new ArrayList<>(idList.size());
            for (int i = 0; i < idList.size(); i++) {
                cachedAdList.add(i, null);
            }
        }
        for (int i = 0; i < idList.size(); i++) {
            final int index = i;
            // A default of 0 makes a slot that never loaded look older than 30 minutes.
            long lastLoadTime = sharedPreferences.getLong("free_music_flow_ad_last_load_time_" + index, 0);
            // 30 * 60 * 1000 is 1,800,000 ms. A filled slot loaded 31 minutes ago is requested
            // again, and an empty slot is requested whatever its age. Requests still in flight are
            // not tracked, so a second call before a callback arrives starts another load for the
            // same slot.
            if (cachedAdList.get(index) == null || System.currentTimeMillis() - lastLoadTime > 30 * 60 * 1000l) {
                final NativeAd nativeAd = new NativeAd(context, idList.get(i));
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(AdError adError) {
                        Log.d("facebookad", "error:" + adError.getErrorMessage());
                        // On failure the context goes to FallbackAd.load, and the slot is emptied
                        // so the next loadNativeAds requests it again.
                        SpeedChargingActivity.FallbackAd.load(context);
                        //clear ad to load again;
                        cachedAdList.set(index, null);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("facebookad", "error loaded");
                        // commit writes the time synchronously before the slot is filled, so both
                        // freshness tests see the new time.
                        sharedPreferences.edit().putLong("free_music_flow_ad_last_load_time_" + index, System.currentTimeMillis()).commit();

                        cachedAdList.set(index, (NativeAd) ad);
                    }
                });
                // MediaCacheFlag.ALL asks the SDK to pre-cache all of the ad's media before
                // onAdLoaded.
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            }
        }
    }

    /**
     * loadNativeAds must have run first, since cachedAdList starts null. A fresh slot gives a
     * filled view. Otherwise an empty view is kept only when SpeedChargingActivity.FallbackAd.fill
     * returns non-null, and an exception there drops that slot.
     */
    public final synchronized ArrayList<FlowAdView> getNativeAdViewList() {
        ArrayList<FlowAdView> adViewList = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            final int index = i;
            long lastLoadTime = sharedPreferences.getLong("free_music_flow_ad_last_load_time_" + index, 0);
            if (cachedAdList.get(index) != null && System.currentTimeMillis() - lastLoadTime < 30 * 60 * 1000l) {
                NativeAd nativeAd = cachedAdList.get(index);
                FlowAdView nativeAdView = new FlowAdView(context, nativeAd);
                adViewList.add(nativeAdView);
            } else {
                try {
                    FlowAdView nativeAdView = new FlowAdView(context, null);
                    if (SpeedChargingActivity.FallbackAd.fill(context, nativeAdView) != null) {
                        adViewList.add(nativeAdView);
                    }
                } catch (Exception e) {
                }
            }
        }
        // The reload runs after the views are built, so the returned views keep the ads they were
        // made from while stale or empty slots refill for the next call.
        loadNativeAds();
        return adViewList;
    }
}
