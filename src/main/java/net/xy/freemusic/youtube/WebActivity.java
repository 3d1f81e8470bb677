/*
 * Hosts a web page in a WebView, opened by an intent whose "intentData" bundle, built by the
 * nested Builder, carries the start URL, optional form parameters and an animation flag. onCreate
 * unpacks that bundle and wires up the layout, back button, progress bar and the two clients. It
 * then either loads the URL with GET or posts the parameters as an encoded form body. While a page
 * loads, the chrome client feeds the title text and progress bar, and the view client switches
 * visibility on start, finish and error. Scroll direction from the web view slides the title bar
 * out or back through one shared animator, and the lifecycle callbacks pause, resume and tear down
 * the web view.
 */
package net.xy.freemusic.youtube;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.xy.freemusic.R;

public class WebActivity extends FragmentActivity {

    /**
     * Start URL, copied from the intent bundle in onCreate and loaded with GET or POST depending
     * on mParams.
     */
    private String mOriginalUrl;
    private HashMap<String, String> mParams;
    /**
     * Stays false if the intent has no bundle; otherwise it is true unless the bundle says false,
     * and when false, scroll callbacks never move the title bar.
     */
    private boolean mIsOpenAnim;

    protected VideoEnabledWebView mWebView;
    protected MyHorizontalProgressBar mProgressBar;
    public View mTitleBar;
    /**
     * Running title bar slide, kept so that a new slide or onDestroy can cancel it before it edits
     * the layout again.
     */
    private ValueAnimator mCurrAnim;
    TextView mTvTitle;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Title bar height, read on the first onUp call; mIsHide records which way the bar last slid
     * so repeated calls in one direction do nothing.
     */
    private int mTitleBarHeight;
    private boolean mIsHide;
    /**
     * The animator rewrites topMargin on this same object, so a margin of minus the bar height
     * pushes the bar fully above the top edge.
     */
    private ViewGroup.MarginLayoutParams mTitleBarParams;

    /**
     * Both launchers put the bundle under the "intentData" key, which is the key onCreate reads
     * back.
     */
    public static void goUrl(Activity activity, String url) {
        Bundle bundle = new WebActivity.Builder().openAnim().url(url).builder();
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("intentData", bundle);
        activity.startActivity(intent);
    }

    public static void goSearch(Activity activity) {
        Bundle bundle = new WebActivity.Builder().openAnim().url("https://m.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ").builder();
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("intentData", bundle);
        activity.startActivity(intent);
    }

    /**
     * Collects launch options under the bundle keys onCreate reads. Nothing in this Builder
     * assigns params, so its bundles carry null params and the page takes the GET path; openAnim
     * already starts true, so openAnim() leaves it unchanged.
     */
    public static final class Builder {
        private String url;
        private HashMap<String, String> params;
        private boolean openAnim = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder openAnim() {
            this.openAnim = true;
            return this;
        }

        public Bundle builder() {
            Bundle bundle = new Bundle();
            bundle.putString("url", this.url);
            bundle.putSerializable("params", this.params);
            bundle.putBoolean("independent", false);
            bundle.putBoolean("openAnim", this.openAnim);
            return bundle;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("ccx oncreate");
        Bundle bundle = getIntent().getBundleExtra("intentData");
        if (bundle != null) {
            mOriginalUrl = bundle.getString("url");
            // Unchecked cast; a bundle without "params" yields null, which selects the loadUrl
            // branch below.
            mParams = (HashMap<String, String>) bundle.getSerializable("params");
            mIsOpenAnim = bundle.getBoolean("openAnim", true);

        }
        setContentView(R.layout.youtube_webview);
        mTitleBar = findViewById(R.id.title_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The cast requires the title bar's parent to give it margin layout params, since sliding
        // works by editing topMargin.
        mTitleBarParams = (ViewGroup.MarginLayoutParams) mTitleBar.getLayoutParams();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WebActivity.this.goBack();
            }
        });
        mWebView = (VideoEnabledWebView) findViewById(R.id.webView);
        // Scroll events reach onUp only through this listener, which drops them when mIsOpenAnim
        // is false.
        mWebView.setOnScrollListener(new MyOnScrollChangeListener());
        mProgressBar = (MyHorizontalProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setMaxValue();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(new MyWebViewClient());
        webChromeClient = new VideoEnabledWebChromeClient(this, mWebView) {
            @Override
            public final void onReceivedTitle(WebView view, final String title) {
                // The title is set by posting to the title bar, so the text change runs later on
                // the UI thread rather than inside the callback.
                mTitleBar.post(new Runnable() {
                    @Override
                    public final void run() {
                        mTvTitle.setText(title);
                    }
                });
            }

            @Override
            public final void onProgressChanged(WebView view, int progress) {
                WebActivity.this.onProgressChanged(progress);
            }

        };
        mWebView.setWebChromeClient(webChromeClient);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Mixed content mode and third-party cookie control exist only from API 21, so older
        // devices keep their WebView defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Remove the JavaScript interfaces that older WebViews expose by default
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                LogUtil.e("WebView", e.getMessage());
            }
        }

        String url = mOriginalUrl;
        HashMap<String, String> map = mParams;
        // A null or empty map means a plain GET; otherwise the map is turned into a form body and
        // sent with POST to the same URL.
        if (map == null || map.size() <= 0) {
            mWebView.loadUrl(url);
            LogUtil.d("WebView", "url:" + url);
        } else {
            map = mParams;
            if (map != null && map.size() > 0) {
                StringBuilder sb = new StringBuilder();

                try {
                    for (String key : map.keySet()) {
                        // Only values are URL-encoded and keys are appended as they are, each pair
                        // ending in "&". For example {q: "a b"} becomes "q=a+b&", trailing
                        // separator included, and pair order follows HashMap iteration.
                        sb.append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8")).append("&");
                    }

                    // If encoding fails, the catch only logs, so no page is loaded at all.
                    mWebView.postUrl(url, sb.toString().getBytes());
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e("WebView", "get url error :" + e.getMessage());
                }

            }
        }
    }

    /**
     * Receives the chrome client's load progress, which runs from 0 to 100.
     */
    protected final void onProgressChanged(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Shared by the back button and onBackPressed, so back steps through the page history first
     * and closes the activity only when there is no earlier page.
     */
    public final void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The animator is cancelled first so its update listener cannot touch the title bar during
        // teardown.
        if (mCurrAnim != null) {
            mCurrAnim.cancel();
        }
        if (mWebView != null) {
            // The web view is detached from its parent before it is stopped and destroyed, and a
            // failure in destroy is only logged so that super.onDestroy still runs.
            ViewParent mWebParent = mWebView.getParent();

            if (mWebParent != null) {
                ViewGroup mGroup = (ViewGroup) mWebParent;
                mGroup.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
                LogUtil.e("WebView", e.getMessage());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one, and onResume undoes it with resumeTimers.
            mWebView.pauseTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onResume();
            }
            mWebView.resumeTimers();
        }
    }

    protected final class MyWebViewClient extends WebViewClient {
        /**
         * Set true on each page start and cleared by onReceivedError, so onPageFinished hides the
         * web view only when an error arrived during that load.
         */
        private boolean isSuccess;

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("WebView", "shouldOverrideUrlLoading url:" + url);
            // Returning false makes the web view load every navigation itself; the URL is only
            // logged.
            return false;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            isSuccess = true;
            mWebView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            LogUtil.e("WebView", "onPageFinished:" + url);

            if (!isSuccess) {
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isSuccess = false;
            LogUtil.e("WebView", "onReceivedError:" + failingUrl);
        }

        @Override
        public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            LogUtil.e("WebView", "onReceivedError:" + error);
            // Picks the message from the primary error code, falling back to the generic line for
            // codes not listed. The handler stays pending until the user taps continue, which
            // calls proceed, or cancel.
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                default:
                    break;
            }
            message += " Do you want to continue anyway?";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Cancels any slide in progress and animates topMargin through the given values over 300 ms,
     * requesting layout on each frame. Callers start from the current margin, so a reversed slide
     * carries on from mid-way without a jump.
     */
    private void performAnim(float... values) {
        if (mCurrAnim != null) {
            mCurrAnim.cancel();
        }
        mCurrAnim = ValueAnimator.ofFloat(values);
        mCurrAnim.setDuration(300);
        mCurrAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                mTitleBarParams.topMargin = (int) value;
                mTitleBar.requestLayout();
            }
        });
        mCurrAnim.start();
    }

    // Slides the title bar out on -1 and back in on 1
    public final void onUp(int orientation) {
        // The height is 0 before the first layout pass, so a zero result is simply read again on
        // the next call.
        if (mTitleBarHeight == 0) {
            mTitleBarHeight = mTitleBar.getHeight();
        }
        // Orientation values other than -1 and 1 change nothing. For a 120 px bar, hiding animates
        // topMargin from 0 to -120, and showing animates it from wherever it is back to 0.
        if (!mIsHide && orientation == -1) {
            mIsHide = true;
            performAnim(mTitleBarParams.topMargin, -mTitleBarHeight);
        } else if (mIsHide && orientation == 1) {
            mIsHide = false;
            performAnim(mTitleBarParams.topMargin, 0);
        }
    }

    private final class MyOnScrollChangeListener implements ScrollWebView.OnScrollChangeListener {
        @Override
        public final void onUp(int orientation) {
            if (mIsOpenAnim) {
                WebActivity.this.onUp(orientation);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
