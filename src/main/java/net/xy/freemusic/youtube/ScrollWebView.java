/*
 * A WebView that tracks the direction of the last vertical scroll and reports it to a listener
 * when the finger lifts. onScrollChanged records the direction, and onTouchEvent resets it on
 * press and delivers it on release, so both share mOrientation across one gesture.
 */
package net.xy.freemusic.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    /**
     * 0 means no scroll since the last press, -1 means scrollY grew, and 1 means scrollY shrank or
     * the page barely scrolls.
     */
    private int mOrientation;
    private OnScrollChangeListener mListener;

    public final void setOnScrollListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overscroll effects are turned off in every constructor.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ScrollWebView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mOrientation = 0;
        }
        if (mListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // If there was no scroll during the gesture, a page whose scaled content exceeds
                // the view height by 10 px or less reports 1, e.g. content of 805 in an 800 view.
                if (mOrientation == 0) {
                    float contentHeight = getContentHeight() * getScale();
                    float currHeight = getHeight();
                    if (!(contentHeight - currHeight > 10.0f)) {
                        mOrientation = 1;
                    }
                }
                mListener.onUp(mOrientation);
            }
        }
        // Always forwards the event to WebView, so normal scrolling and taps still work.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the vertical change sets the direction, so a purely horizontal scroll leaves it
            // as it was.
            if (t - oldt > 0) {
                mOrientation = -1;
            } else if (t - oldt < 0) {
                mOrientation = 1;
            }
            float contentHeight = getContentHeight() * getScale();
            float currHeight = getHeight() + getScrollY();
            if (!(Math.abs(contentHeight - currHeight) < 1.0f)) {
                getScrollY();
            }

        }
    }

    public interface OnScrollChangeListener {
        void onUp(int orientation);
    }

}
