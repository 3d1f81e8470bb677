package org.videolan.vlc.gui.helpers;

import android.graphics.drawable.BitmapDrawable;

public final class AudioUtil {
    /**
     * Cover of rows with no artwork of their own; null lets the row keep its layout's image.
     */
    public static final BitmapDrawable DEFAULT_COVER = null;
}
