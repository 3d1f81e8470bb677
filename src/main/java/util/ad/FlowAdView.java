/*
 * Builds a FrameLayout whose single child is the inflated flow_facebook layout. When a Facebook
 * NativeAd is given, the constructor fills in the title and call-to-action text, inserts an
 * AdChoicesView, loads the icon image and registers the button for ad clicks. When the ad is null
 * the layout stays unfilled, and FreeMusicFlowAdManager passes such views to
 * SpeedChargingActivity.FallbackAd.fill.
 */
package util.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import util.lockscreen.R;

public final class FlowAdView extends FrameLayout {
    private String nativeFacebookId = "";
    private String nativeAdmobId = "";
    private boolean loadFromCache = true;
    private int screenWidth = 0;
    private LayoutInflater mInflater;

    public FlowAdView(Context context, NativeAd fbNativeAd) {
        super(context);
        mInflater = LayoutInflater.from(context);

        // The field starts at 0, so every new instance reads the display width in pixels here.
        if (screenWidth == 0) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        // Inflating with a null parent means the root's layout_ size attributes are not applied to
        // the view.
        View adView = mInflater.inflate(R.layout.flow_facebook, null);
        //set up view
        if (fbNativeAd != null) {
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
            adView.findViewById(R.id.nativeAdImage);

            ViewGroup adChoicesContainer = (ViewGroup) adView.findViewById(R.id.ad_choice_container);
            nativeAdTitle.setText(fbNativeAd.getAdTitle());
            nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbNativeAd);
            // Index 0 puts the AdChoices view before any children the container already has.
            adChoicesContainer.addView(adChoicesView, 0);

            NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), nativeAdIcon);

            // Register the call-to-action button for the SDK to use
            fbNativeAd.registerViewForInteraction(nativeAdCallToAction);
        }
        // Clearing first guarantees the inflated ad layout is this frame's only child.
        removeAllViews();
        addView(adView);
    }
}
