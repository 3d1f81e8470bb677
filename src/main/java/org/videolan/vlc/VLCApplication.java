package org.videolan.vlc;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.videolan.vlc.gui.LockScreenPlayingActivity;
import org.videolan.vlc.media.youtube.YoutubeVideoElement;

import util.ProcessUtils;
import util.ad.FreeMusicFlowAdManager;
import util.ad.FullScreenAdManager;

/**
 * Sets up what the screens need before they run: the image loader and, in the main process, the
 * ad managers.
 */
public class VLCApplication extends Application {
    private static VLCApplication sInstance;

    /**
     * The video YoutubePlayerActivity plays next.
     */
    public YoutubeVideoElement playerVideoElement;

    public static VLCApplication getAppContext() {
        return sInstance;
    }

    /**
     * The country of the app's locale, e.g. "US" for en_US.
     */
    public String getRegionCode() {
        return getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (ProcessUtils.isMainProcess()) {
            FullScreenAdManager.getInstance().init(this)
                    .addAdmob("YOUR_ADMOB_INTERSTITIAL_ID")
                    .setFacebookPlacementId("YOUR_FACEBOOK_INTERSTITIAL_ID")
                    .addNoAdActiviy(LockScreenPlayingActivity.class.getName());
            FreeMusicFlowAdManager.getInstance().init(this)
                    .setNativeAds(new String[]{"YOUR_FACEBOOK_NATIVE_ID"})
                    .loadNativeAds();
        }
    }
}
