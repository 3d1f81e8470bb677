/*
 * Singleton that shows an AdMob interstitial when the app comes back to the foreground. init
 * registers activity lifecycle callbacks: the first resume after the app was inactive calls
 * displayAd, unless the started activity is in noAdActivityList. displayAd either shows
 * currentCachedAd behind a loading overlay after 800 ms, or starts a showing chain that tries the
 * adList units in order and ends with a Facebook interstitial or the cache chain. A separate cache
 * chain over cacheAdList preloads currentCachedAd for the next time. The public boolean flags are
 * the state all the callbacks share, and init plus at least one addAdmob must come before
 * displayAd or loadAndCacheAd, which read element 0.
 */
package util.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import util.lockscreen.R;

public final class FullScreenAdManager {
    private static FullScreenAdManager instance = null;
    private Context context;
    private View loadingAdView = null;
    private TextView loadingTextView = null;
    private ProgressWheel loadingProgressWheel = null;
    private List<String> testDeviceList = new ArrayList<>();
    private List<InterstitialAd> adList = new ArrayList<>();
    //use for caching
    private List<InterstitialAd> cacheAdList = new ArrayList<>();
    private List<String> noAdActivityList = new ArrayList<>();
    private Activity currentActivity;
    /**
     * True from the first resume after the app was in the background until an activity stops while
     * the package is no longer the foreground process.
     */
    public boolean isActive = false;
    /**
     * Set by displayAd. AdMob's onAdLoaded shows or caches an ad only while it is true, and is
     * cleared once an ad is opened or taken.
     */
    public boolean isShouldShowAdmob = true;
    /**
     * Set by the timer message. The next showing-chain result is then cached or the cache chain is
     * started, instead of an ad being shown.
     */
    public boolean isAdmobCancelled = false;
    public boolean isInShowingChain = false;
    /**
     * Stops loadAndCacheAd from starting a second cache chain while one is running.
     */
    public boolean isInCachingChain = false;
    /**
     * Also set by the Facebook interstitial callbacks. While it is true, nothing new is shown.
     */
    public boolean isShowingAdMob = false;
    public boolean isStopAd = false;
    /**
     * When true, the next qualifying resume clears it and skips displayAd once.
     */
    public boolean isFromExternalActivity = false;
    InterstitialAd currentCachedAd;
    Timer cancelTimer = null;
    /**
     * A message with what 4096 that arrives while active and still in the showing chain marks the
     * chain as cancelled and drops the overlay. A Handler made with no looper binds to the looper
     * of the thread that constructs the manager.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActive && isInShowingChain && msg.what == 4096) {
                isAdmobCancelled = true;
                removeLoadingView();
            }
            super.handleMessage(msg);
        }
    };

    private FullScreenAdManager() {
    }

    public static synchronized FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        return instance;
    }

    public final FullScreenAdManager init(Application application) {
        this.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // onActivityStarted runs before onActivityResumed, so a listed activity's own
                // resume sees isStopAd and skips the ad.
                if (noAdActivityList.contains(activity.getClass().getName())) {
                    isStopAd = true;
                } else {
                    isStopAd = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Moving between activities keeps isActive true, so only a return from the
                // background reaches displayAd. A blocked resume still sets isActive, so no ad
                // appears until the app has gone to the background again.
                if (!isActive) {
                    isActive = true;
                    if (!isStopAd && !isShowingAdMob) {
                        currentActivity = activity;
                        if (isFromExternalActivity) {
                            isFromExternalActivity = false;
                        } else {
                            displayAd();
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When another of the app's activities is already in front, the process is still
                // foreground and isActive stays true.
                if (!isAppOnForeground()) {
                    isActive = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the activity that holds the overlay clears it. The null reference makes
                // later overlay calls fail inside their catch blocks.
                if (activity == currentActivity) {
                    removeLoadingView();
                    currentActivity = null;
                }
            }
        });

        // A single overlay is inflated with the application context and moved between activities;
        // addLoadingView checks whether it is already present.
        loadingAdView = LayoutInflater.from(context).inflate(R.layout.full_ad, null);
        loadingTextView = (TextView) loadingAdView.findViewById(R.id.title_ad_loading_1);
        loadingProgressWheel = (ProgressWheel) loadingAdView.findViewById(R.id.adProgressWheel);
        return this;
    }

    public final FullScreenAdManager addAdmob(String adUnit) {
        // Each call adds two interstitials for the same unit, one to adList for showing and one to
        // cacheAdList for caching. Both chains try units in the order addAdmob was called.
        final InterstitialAd adForDisplay = new InterstitialAd(context);
        adForDisplay.setAdUnitId(adUnit);
        adForDisplay.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (cancelTimer != null) {
                    try {
                        cancelTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isShouldShowAdmob) {
                    // The load finished after the chain was cancelled, so the ad is kept as cache
                    // rather than shown.
                    if (isAdmobCancelled) {
                        removeLoadingView();
                        isAdmobCancelled = false;
                        currentCachedAd = adForDisplay;
                    } else {
                        isShouldShowAdmob = false;
                        // With the app gone or another ad on screen, the loaded ad is kept as
                        // cache.
                        if (!isActive || isShowingAdMob) {
                            removeLoadingView();
                            currentCachedAd = adForDisplay;
                        } else {
                            addLoadingView();
                            // The 800 ms delay lets the overlay draw first. State is checked again
                            // when it runs because the app may have left in the meantime; then
                            // the overlay goes and the ad is kept as cache.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (isActive && !isShowingAdMob) adForDisplay.show();
                                        else {
                                            removeLoadingView();
                                            currentCachedAd = adForDisplay;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 800);
                        }
                    }
                }
                // Whichever branch ran, the showing chain ends once a unit has loaded.
                isInShowingChain = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure after cancellation ends the showing chain and starts preloading
                // instead.
                if (isAdmobCancelled) {
                    isAdmobCancelled = false;
                    isInShowingChain = false;
                    loadAndCacheAd();
                } else {
                    // For example, with three units a failure at index 0 loads index 1. A failure
                    // at index 2 gives 3, which is not below 3, so the chain ends.
                    int index = adList.indexOf(adForDisplay) + 1;
                    if (index < adList.size()) {
                        loadAd(adList.get(index));
                    } else {
                        isShouldShowAdmob = false;
                        isInShowingChain = false;
                        removeLoadingView();
                        // With no Facebook placement set, the chain ends by preloading; otherwise
                        // a Facebook interstitial is requested straight away.
                        if (facebookPlacementId.equals("")) {
                            loadAndCacheAd();
                        } else {
                            showFacebookAdNow(context);
                        }
                    }
                }
            }

            @Override
            public void onAdOpened() {
                isShowingAdMob = true;
                isShouldShowAdmob = false;
                isInShowingChain = false;
                removeLoadingView();
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                isShowingAdMob = false;
                isInShowingChain = false;
                loadAndCacheAd();
            }
        });
        adList.add(adForDisplay);

        final InterstitialAd adForCache = new InterstitialAd(context);
        adForCache.setAdUnitId(adUnit);
        adForCache.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded cache ad becomes what displayAd shows next.
                currentCachedAd = adForCache;
                isInCachingChain = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Same fallthrough as the showing chain; when the last unit fails, the chain ends
                // with no cached ad.
                int index = cacheAdList.indexOf(adForCache) + 1;
                if (index < cacheAdList.size()) {
                    loadAd(cacheAdList.get(index));
                } else {
                    isInCachingChain = false;
                    isShowingAdMob = false;
                    isInShowingChain = false;
                }
            }

            @Override
            public void onAdOpened() {
                isShowingAdMob = true;
                isShouldShowAdmob = false;
                isInShowingChain = false;
                removeLoadingView();
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                isShowingAdMob = false;
                isInShowingChain = false;
                loadAndCacheAd();
            }
        });
        cacheAdList.add(adForCache);
        return this;
    }

    public final FullScreenAdManager addNoAdActiviy(String name) {
        noAdActivityList.add(name);
        return this;
    }

    public final FullScreenAdManager addTestDevice(String deviceId) {
        // Duplicate ids are ignored, so each device is sent once per request.
        if (!testDeviceList.contains(deviceId)) testDeviceList.add(deviceId);
        return this;
    }

    /**
     * Builds a request that carries every registered test device. Errors are only printed, which
     * leaves the chain flags as they were.
     */
    private void loadAd(InterstitialAd interstitialAd) {
        try {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            if (testDeviceList != null) {
                for (String device : this.testDeviceList) {
                    requestBuilder.addTestDevice(device);
                }
            }
            interstitialAd.loadAd(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addLoadingView() {
        try {
            // With no current activity this throws, the catch prints it, and no overlay appears.
            ViewGroup v = (ViewGroup) currentActivity.findViewById(android.R.id.content);

            // Checking membership first stops the shared overlay from being added to the same
            // content view twice.
            if (v.indexOfChild(loadingAdView) < 0) {
                v.addView(loadingAdView);
                loadingProgressWheel.spin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void removeLoadingView() {
        try {
            loadingProgressWheel.stopSpinning();
            ViewGroup v = (ViewGroup) currentActivity.findViewById(android.R.id.content);
            v.removeView(loadingAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void displayAd() {
        isShouldShowAdmob = true;
        if (isActive && !isShowingAdMob) {
            // isLoaded protects against showing a cached ad that has not finished loading.
            if (currentCachedAd != null && currentCachedAd.isLoaded()) {
                addLoadingView();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isActive && !isShowingAdMob) currentCachedAd.show();
                            else {
                                removeLoadingView();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The slot is emptied once show ran, so the same cached ad is never
                        // offered twice. A skipped show returns above and keeps it for the return.
                        currentCachedAd = null;
                    }
                }, 800);
            } else {
                isInShowingChain = true;
                // Starts the showing chain at the first unit; this throws if addAdmob was never
                // called.
                loadAd(adList.get(0));
            }
        }
    }

    public final void loadAndCacheAd() {
        // Runs only with no cached ad and no cache chain running, so repeated calls from the close
        // and error callbacks start at most one chain.
        if (currentCachedAd == null && !isInCachingChain) {
            isInCachingChain = true;
            loadAd(cacheAdList.get(0));
        }
    }

    public final boolean isAppOnForeground() {
        boolean isOnForeground = false;

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process named exactly like the package, and only at
                // IMPORTANCE_FOREGROUND, counts.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isOnForeground = true;
                    break;
                }
            }
        }
        return isOnForeground;
    }

    /**
     * Left empty, it means a failed showing chain does not fall back to a Facebook interstitial.
     */
    private String facebookPlacementId = "";

    public final FullScreenAdManager setFacebookPlacementId(String placementId) {
        this.facebookPlacementId = placementId;
        return this;
    }

    public final void showFacebookAdNow(Context context) {
        // The same ids are registered with the Facebook SDK's AdSettings.
        if (testDeviceList != null) {
            for (String device : this.testDeviceList) {
                AdSettings.addTestDevice(device);
            }
        }

        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, facebookPlacementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed() {
                // Interstitial displayed callback
                isShowingAdMob = true;
                isShouldShowAdmob = false;
                isInShowingChain = false;
                removeLoadingView();
            }

            @Override
            public void onInterstitialDismissed() {
                // Interstitial dismissed callback
                isShowingAdMob = false;
                isInShowingChain = false;
                loadAndCacheAd();
            }

            // On error the overlay is left as it is, and preloading of an AdMob ad is started.
            @Override
            public void onError(AdError adError) {
                // Ad error callback
                loadAndCacheAd();
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Show the ad when it's done loading.
                addLoadingView();
                // Same 800 ms overlay pattern as the AdMob path, but a skipped Facebook ad is not
                // kept as cache.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isActive && !isShowingAdMob)
                                interstitialAd.show();
                            else removeLoadingView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 800);
            }
        });
        interstitialAd.loadAd();
    }
}
