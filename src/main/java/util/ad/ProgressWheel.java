/*
 * While spinning, the view draws a quarter arc inset by the stroke width and redraws itself each
 * animation frame, moving the arc 8 degrees each time; when stopped it draws nothing.
 */
package util.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel that draws a turning arc between spin() and stopSpinning().
 */
public class ProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mSpinning;
    private float mAngle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x33, 0x99, 0xee));
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp converted to pixels by the screen density, so a density of 2.0 gives
        // 12 px.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public final void spin() {
        mSpinning = true;
        invalidate();
    }

    public final void stopSpinning() {
        mSpinning = false;
        // With the angle reset, the next spin starts at 0 degrees, the three o'clock position.
        mAngle = 0;
        invalidate();
    }

    public final boolean isSpinning() {
        return mSpinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mSpinning) {
            return;
        }
        float inset = mPaint.getStrokeWidth();
        // The stroke is centred on the path, so insetting by the full stroke width keeps it inside
        // the view.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep is always 90 degrees. Since the angle wraps at 360 (352 + 8 gives 0), a full
        // turn takes 45 frames.
        canvas.drawArc(mRect, mAngle, 90, false, mPaint);
        // Each frame turns the arc a little further and asks for the next one.
        mAngle = (mAngle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
