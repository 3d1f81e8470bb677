// Stand-in for the Facebook Audience Network SDK: an ad whose parts the app lays out itself.
// No network is used: loadAd succeeds on the main thread whenever a placement id is set, and
// the ad's parts are plain texts and a solid colour icon.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public final class NativeAd extends PlacementAd {

    /** Which media loadAd fetches ahead of time. Nothing is fetched here. */
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    /** An image of the ad. It is drawn as a solid colour. */
    public static final class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private View interactionView;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the result on the main thread: onAdLoaded with a placement id, else onError. */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        load();
    }

    /** "Sponsored: " and the placement id once loaded, else null. */
    public String getAdTitle() {
        return loaded ? "Sponsored: " + placementId : null;
    }

    /** "Learn more" once loaded, else null. */
    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    /** A grey icon once loaded, else null. */
    public Image getAdIcon() {
        return loaded ? new Image(Color.GRAY) : null;
    }

    /** Shows image in view at once, as a solid colour; a null image clears the view. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(image == null ? null : new ColorDrawable(image.color));
    }

    /** Keeps the view that would open the ad when clicked. */
    public void registerViewForInteraction(View view) {
        interactionView = view;
    }
}
