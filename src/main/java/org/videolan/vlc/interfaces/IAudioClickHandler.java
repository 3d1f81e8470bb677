package org.videolan.vlc.interfaces;

import android.view.View;

/**
 * Click handler of a list row's more button; the row's position is the view's tag.
 */
public interface IAudioClickHandler {
    void onMoreClick(View v);
}
