// Stand-in for the Facebook Audience Network SDK: the callbacks of a full-screen ad.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed();

    void onInterstitialDismissed();
}
