/*
 * Drives WebActivity under Robolectric, with a shadow web view that records what postUrl sends.
 * Each test opens the activity through open, then calls the web view client and chrome client by
 * hand and runs the main looper with idle so that posted work has finished before the asserts.
 * Together they cover the start page reached from the launcher's menu, title, progress and the
 * failed page, the title bar that slides with scrolling, and back handling. They also cover POSTed
 * form parameters, fullscreen video and the SSL error dialog.
 */
package net.xy.freemusic.youtube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import net.xy.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWebView;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.gui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebActivityTest.PostRecordingWebView.class)
public class WebActivityTest {

    /** Robolectric's web view, keeping what postUrl sent. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes with the platform's default charset; the form data checked below is plain
            // ASCII.
            postedData = new String(postData);
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 400 ms and runs what falls due, so tasks posted with
        // short delays have also run.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    private static WebActivity open(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and have sizes when the tests measure them.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Press, scroll by dy, release. */
    private static void drag(WebView view, int dy) {
        // The scroll sits between a down and an up event, so it happens inside one touch gesture,
        // as a real drag would.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.scrollBy(0, dy);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        idle();
    }

    private static int titleBarTop(WebActivity activity) {
        // The title bar slides by its top margin: 0 when it is shown, minus its height when it is
        // pushed out of view.
        return ((ViewGroup.MarginLayoutParams) activity.mTitleBar.getLayoutParams()).topMargin;
    }

    /** The launcher's menu opens the channel page; title, progress, failed page, title bar slide, back. */
    @Test
    public void launcherMenuOpensChannelPage() throws Exception {
        // The launcher needs the API server behind its setting; stopping it in finally keeps a
        // failed assert from leaving the server running.
        ApiServer server = TestUtil.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(main).clickMenuItem(2);
            WebActivity activity = open(shadowOf(main).getNextStartedActivity());
            VideoEnabledWebView webView = activity.mWebView;
            ShadowWebView shadow = shadowOf(webView);
            assertEquals("https://m.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ", shadow.getLastLoadedUrl());
            // MIXED_CONTENT_NEVER_ALLOW keeps an https page from loading http resources.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

            WebViewClient client = shadow.getWebViewClient();
            WebChromeClient chrome = shadow.getWebChromeClient();
            client.onPageStarted(webView, "https://m.youtube.com/", null);
            chrome.onReceivedTitle(webView, "Channel");
            idle();
            assertEquals("Channel", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            MyHorizontalProgressBar bar = activity.mProgressBar;
            assertEquals(View.VISIBLE, bar.getVisibility());
            // drawn clamped to 0..100: full width for 150, nothing for -5
            for (int progress : new int[]{150, -5}) {
                chrome.onProgressChanged(webView, progress);
                Canvas canvas = new Canvas();
                bar.draw(canvas);
                ShadowCanvas drawn = shadowOf(canvas);
                // The expected count is chosen by sign: one rounded rect for 150 and none for -5;
                // the width check runs only when a rect was drawn.
                assertEquals(progress > 0 ? 1 : 0, drawn.getRoundRectPaintHistoryCount());
                if (progress > 0)
                    assertEquals(bar.getWidth(), drawn.getLastDrawnRoundRect().right, 0.5f);
            }
            client.onPageFinished(webView, "https://m.youtube.com/");
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(View.VISIBLE, webView.getVisibility());
            client.onPageStarted(webView, "https://m.youtube.com/x", null);
            // -2 is WebViewClient.ERROR_HOST_LOOKUP; a page that failed is finished with the web
            // view hidden, where the earlier page left it visible.
            client.onReceivedError(webView, -2, "unreachable", "https://m.youtube.com/x");
            client.onPageFinished(webView, "https://m.youtube.com/x");
            assertEquals(View.GONE, webView.getVisibility());

            int height = activity.mTitleBar.getHeight();
            // A zero height would make the slide checks below pass with a margin of 0 whether the
            // bar moved or not.
            assertTrue(height > 0);
            // A drag down moves the bar out to minus its height, and a smaller drag back up
            // restores it to 0.
            drag(webView, 200);
            assertEquals(-height, titleBarTop(activity));
            drag(webView, -100);
            assertEquals(0, titleBarTop(activity));

            // With history, back goes back in the web view and keeps the activity open; without
            // it, the on-screen back button finishes the activity.
            shadow.setCanGoBack(true);
            activity.onBackPressed();
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(activity.isFinishing());
            shadow.setCanGoBack(false);
            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** POST params from the bundle post the page; without openAnim the title bar stays. */
    @Test
    public void postParamsWithoutSlide() {
        HashMap<String, String> params = new HashMap<>();
        // The space shows the encoding: it becomes '+', and each pair ends with '&', giving
        // "q=a+b&".
        params.put("q", "a b");
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://example.com/form");
        bundle.putSerializable("params", params);
        // With openAnim false the title bar does not slide, which the drag below checks by finding
        // the margin still at 0.
        bundle.putBoolean("openAnim", false);
        WebActivity activity = open(new Intent().putExtra("intentData", bundle));
        PostRecordingWebView shadow = Shadow.extract(activity.mWebView);
        assertEquals("https://example.com/form", shadow.postedUrl);
        assertEquals("q=a+b&", shadow.postedData);

        drag(activity.mWebView, 200);
        assertEquals(0, titleBarTop(activity));
    }

    /**
     * Counts onCustomViewHidden calls, so a test can tell which callback the chrome client
     * dismissed.
     */
    private static class Callback implements WebChromeClient.CustomViewCallback {
        int hidden;

        @Override
        public void onCustomViewHidden() {
            hidden++;
        }
    }

    /** Fullscreen video: landscape with the title bar and web view hidden, a second view refused, hiding restores. */
    @Test
    public void fullscreenVideo() {
        WebActivity activity = open(new Intent());
        VideoEnabledWebChromeClient chrome = (VideoEnabledWebChromeClient) shadowOf(activity.mWebView).getWebChromeClient();
        View video = new View(activity);
        View second = new View(activity);
        Callback first = new Callback();
        Callback refused = new Callback();
        // The first custom view takes the screen: landscape, title bar and web view gone, and the
        // video attached to the window.
        chrome.onShowCustomView(video, first);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.mTitleBar.getVisibility());
        assertEquals(View.GONE, activity.mWebView.getVisibility());
        assertTrue(video.isAttachedToWindow());
        // While one view is shown, a second is refused at once: its callback is told to hide, it
        // is never added to a parent, and the first callback is left alone.
        chrome.onShowCustomView(second, refused);
        assertEquals(1, refused.hidden);
        assertNull(second.getParent());
        assertEquals(0, first.hidden);

        // Hiding notifies the first callback, returns to portrait, shows the bar and web view
        // again and detaches the video.
        chrome.onHideCustomView();
        assertEquals(1, first.hidden);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.mTitleBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertNull(video.getParent());
    }

    /** An SSL error asks with a dialog naming the error; continue proceeds, cancel cancels. */
    @Test
    public void sslErrorDialog() {
        WebActivity activity = open(new Intent());
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        // A one-element array lets the anonymous handler record which method ran, because a local
        // used inside it must be effectively final.
        final String[] answer = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        // Each case holds the error code, the message the dialog should begin with, the button to
        // press and the handler method that press should call; an expired certificate gets its own
        // text, and SSL_DATE_INVALID gets the general one.
        Object[][] cases = {
                {SslError.SSL_EXPIRED, "The certificate has expired.", DialogInterface.BUTTON_POSITIVE, "proceed"},
                {SslError.SSL_DATE_INVALID, "SSL Certificate error.", DialogInterface.BUTTON_NEGATIVE, "cancel"}};
        for (Object[] c : cases) {
            // The reset makes a case that calls neither method fail, instead of passing on the
            // answer left by the previous case.
            answer[0] = null;
            client.onReceivedSslError(activity.mWebView, handler, new SslError((Integer) c[0], new SslCertificate("a", "b", "c", "d"), "https://a/"));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(c[1] + " Do you want to continue anyway?", shadowOf(dialog).getMessage().toString());
            dialog.getButton((Integer) c[2]).performClick();
            idle();
            assertEquals(c[3], answer[0]);
        }
    }
}
