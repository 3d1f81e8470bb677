// Stand-in for the Facebook Audience Network SDK: the load callbacks of an ad.
package com.facebook.ads;

public interface AdListener {

    void onError(AdError adError);

    void onAdLoaded(Ad ad);
}
