// Stand-in for the Facebook Audience Network SDK: the "AdChoices" mark placed on a native ad.
// It is a small grey square.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    /** 16 dp square, whatever room the parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
