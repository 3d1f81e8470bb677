package org.videolan.vlc.gui.helpers;

import android.text.TextUtils;
import android.widget.TextView;

public final class UiTools {

    /**
     * Align mode 0 cuts a long title at its end, 1 at its start, 2 in its middle, and 3 scrolls it.
     */
    public static void setAlignModeByPref(TextView t, int mode) {
        if (mode == 1)
            t.setEllipsize(TextUtils.TruncateAt.START);
        else if (mode == 2)
            t.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        else if (mode == 3) {
            t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            t.setMarqueeRepeatLimit(-1);
            t.setSelected(true);
        } else
            t.setEllipsize(TextUtils.TruncateAt.END);
    }
}
