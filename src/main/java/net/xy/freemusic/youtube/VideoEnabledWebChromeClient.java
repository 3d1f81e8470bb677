/*
 * A WebChromeClient that shows a page's fullscreen video over the activity. onShowCustomView hides
 * the title bar and web view, forces landscape and puts the video view in a FrameLayout added to
 * the window's decor view. onHideCustomView undoes these steps, movieView marks whether fullscreen
 * is active, and MediaPlayer completion ends it.
 */
package net.xy.freemusic.youtube;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.util.LogUtil;

public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
  private View loadingView;
  private VideoEnabledWebView webView;
  private WebActivity mActivity;
  /**
   * This container is created and added to the decor view on first use, then reused and only shown
   * or hidden.
   */
  private ViewGroup movieParentView = null;
  private View movieView = null;
  /**
   * The WebView's callback, which must be told when the custom view is gone.
   */
  private CustomViewCallback mCallback;

  public VideoEnabledWebChromeClient() {
    super();
  }

  public VideoEnabledWebChromeClient(WebActivity activity, VideoEnabledWebView webView) {
    this.mActivity = activity;
    this.webView = webView;
  }

  public void onShowCustomView(
    View view, CustomViewCallback callback) {
    // Without an activity the request is ignored and the callback is never invoked.
    if (mActivity != null) {
      mActivity.mTitleBar.setVisibility(View.GONE);
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      // A second request while a view is already showing is refused at once by reporting it hidden
      // to WebView.
      if (movieView != null) {
        callback.onCustomViewHidden();
        return;
      }
      if (webView != null) {
        webView.setVisibility(View.GONE);
      }

      //设置播放全屏的webView
      if (movieParentView == null) {
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        movieParentView = new FrameLayout(mActivity);
        decorView.addView(movieParentView);
      }
      mCallback = callback;
      movieView = view;
      movieParentView.addView(movieView);
      movieParentView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onShowCustomView(View view, int requestedOrientation,
                               CustomViewCallback callback) {
    // The orientation argument is ignored, and landscape is always requested.
    onShowCustomView(view, callback);
  }

  /**
   * 退出全屏时调用
   */
  public void onHideCustomView() {
    // When no custom view is showing there is nothing to undo, so repeated hide calls return here.
    if (movieView == null) {
      return;
    }
    //取消全屏设置
    if (mActivity != null && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      mActivity.mTitleBar.setVisibility(View.VISIBLE);
    }

    movieView.setVisibility(View.GONE);
    if (movieParentView != null && movieView != null) {
      movieParentView.removeView(movieView);
    }
    if(movieParentView!=null) {
      movieParentView.setVisibility(View.GONE);
    }
    if(mCallback!=null) {
      mCallback.onCustomViewHidden();
    }
    // Clearing movieView lets the next onShowCustomView go ahead.
    movieView = null;
    if(webView!=null) {
      webView.setVisibility(View.VISIBLE);
      // The restored page is scrolled back to its top.
      webView.scrollTo(0, 0);
    }
  }

  /**
   * 播放网络视频时全屏会被调用的方法
   */
  public View getVideoLoadingProgressView() {
    // Shows loadingView when one is set, otherwise falls back to the default progress view.
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
      return loadingView;
    } else {
      return super.getVideoLoadingProgressView();
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The end of playback leaves fullscreen by the same path as a hide request.
    onHideCustomView();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    LogUtil.e("ccx VideoEnabledWebChromeClient onError!");
    // When this object is the player's listener, returning false makes MediaPlayer call
    // onCompletion next, which leaves fullscreen.
    return false;
  }
}
