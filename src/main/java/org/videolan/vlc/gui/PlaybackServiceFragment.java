/*
 * Gives fragments the PlaybackService: the helper is made on attach, binds in onStart and unbinds
 * in onStop, and the callbacks set or clear mService.
 */
package org.videolan.vlc.gui;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.videolan.vlc.PlaybackService;

/**
 * A fragment that gets the PlaybackService as mService while it is started.
 */
public abstract class PlaybackServiceFragment extends Fragment implements PlaybackService.Client.Callback {
    /**
     * Null before the connection arrives and after onStop, so subclasses must check it before use.
     */
    protected PlaybackService mService;
    private PlaybackServiceActivity.Helper mHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHelper = new PlaybackServiceActivity.Helper(context, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    public void onConnected(PlaybackService service) {
        mService = service;
    }

    @Override
    public void onDisconnected() {
        mService = null;
    }
}
