// Stand-in for the Facebook Audience Network SDK: the load callbacks of an ad.
package com.facebook.ads;

public interface AdListener {

    void onError$36e75b13(AdError adError);

    void onAdLoaded(Ad ad);
}
