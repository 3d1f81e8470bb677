package net.xy.freemusic.youtube;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of WebActivity's layout: a ScrollWebView whose fullscreen video the
 * VideoEnabledWebChromeClient shows.
 */
public class VideoEnabledWebView extends ScrollWebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
