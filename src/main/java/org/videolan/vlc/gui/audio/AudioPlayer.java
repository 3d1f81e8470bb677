package org.videolan.vlc.gui.audio;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

import util.ad.FlowAdView;
import util.ad.FreeMusicFlowAdManager;

public final class AudioPlayer {

    public static final class NativeAdSlot {

        /**
         * Puts the first native ad view of FreeMusicFlowAdManager into the container; with none,
         * the container stays empty.
         */
        public static void fill(Activity activity, ViewGroup container, boolean z) {
            ArrayList<FlowAdView> adViews = FreeMusicFlowAdManager.getInstance().getNativeAdViewList();
            if (!adViews.isEmpty()) {
                container.removeAllViews();
                container.addView(adViews.get(0));
            }
        }
    }
}
