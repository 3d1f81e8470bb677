/*
 * A custom View that draws a horizontal bar with rounded corners. A secondary layer, either full
 * width or proportional to mSecondaryProgress, lies under a primary layer proportional to
 * mProgress. Settings come from XML attributes; at runtime only the maximum and the progress
 * change, and each progress change triggers a redraw.
 */
package net.xy.freemusic.youtube;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.videolan.vlc.R;

public class MyHorizontalProgressBar extends View {
  private int mProgressColor;
  private int mSecondaryProgressColor;
  private int mMaxValue;
  private int mProgress;
  private int mSecondaryProgress;
  private boolean isSecondaryFull;
  private int mCornerRadius;
  private Paint mPaint = new Paint();
  private RectF rectF = new RectF();

  public MyHorizontalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Default for views built without attributes, matching the XML default read below.
    isSecondaryFull = true;
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyHorizontalProgressBar);
      mMaxValue = typedArray.getInt(R.styleable.MyHorizontalProgressBar_hpb_maxValue, 0);
      mProgress = typedArray.getInt(R.styleable.MyHorizontalProgressBar_hpb_progress, 0);
      mSecondaryProgress = typedArray.getInt(R.styleable.MyHorizontalProgressBar_hpb_secondaryProgress, 0);
      isSecondaryFull = typedArray.getBoolean(R.styleable.MyHorizontalProgressBar_hpb_secondaryFull, true);
      mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.MyHorizontalProgressBar_hpb_cornerRadius, 0);
      mProgressColor = typedArray.getColor(R.styleable.MyHorizontalProgressBar_hpb_progressColor, 0);
      mSecondaryProgressColor = typedArray.getColor(R.styleable.MyHorizontalProgressBar_hpb_secondaryProgressColor, 0);
      // The TypedArray has to be recycled after its values are read.
      typedArray.recycle();
    }

    // One Paint is reused for both layers, and only its color changes between them.
    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  private float calculateWidth(float value) {
    // Scales a value to pixels: a width of 300 with max 100 and value 25 gives 75.
    return getWidth() * value / mMaxValue;
  }

  /**
   * Takes no argument and always sets the maximum to 100. Returns this so calls chain, e.g.
   * setMaxValue().setProgress(40).
   */
  public final MyHorizontalProgressBar setMaxValue() {
    mMaxValue = 100;
    return this;
  }

  public final void setProgress(int progress) {
    // Clamps into 0..mMaxValue: with max 100, a value of 150 stores 100 and -5 stores 0.
    if (progress > mMaxValue) {
      progress = mMaxValue;
    } else if (progress < 0) {
      progress = 0;
    }
    mProgress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A color of 0 turns that layer off. The secondary layer is drawn first so the primary one
    // appears on top.
    if (mSecondaryProgressColor != 0) {
      mPaint.setColor(mSecondaryProgressColor);
      if (isSecondaryFull) {
        rectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, mPaint);
      } else if (mSecondaryProgress != 0) {
        rectF.set(0, 0, calculateWidth(mSecondaryProgress), getHeight());
        canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, mPaint);
      }
    }
    if (mProgressColor != 0) {
      mPaint.setColor(mProgressColor);
      // Zero progress draws nothing instead of a zero-width rounded rect.
      if (mProgress != 0) {
        rectF.set(0, 0, calculateWidth(mProgress), getHeight());
        canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, mPaint);
      }
    }
  }
}
