/*
 * Holds Helper, which ties a screen's start and stop to the PlaybackService: it starts the service
 * so the service outlives the binding, binds it, and hands the bound service to a callback.
 */
package org.videolan.vlc.gui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.videolan.vlc.PlaybackService;

public final class PlaybackServiceActivity {

    /**
     * Starts and binds the PlaybackService for a screen: onStart binds and reports the service
     * through onConnected, onStop unbinds and reports onDisconnected.
     */
    public static final class Helper {
        private final Context mContext;
        private final PlaybackService.Client.Callback mCallback;
        private boolean mBound;

        /**
         * onServiceDisconnected comes only when the service's process is lost, not on unbind.
         */
        private final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mCallback.onConnected(((PlaybackService.LocalBinder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mCallback.onDisconnected();
            }
        };

        public Helper(Context context, PlaybackService.Client.Callback callback) {
            mContext = context;
            mCallback = callback;
        }

        public void onStart() {
            Intent intent = new Intent(mContext, PlaybackService.class);
            mContext.startService(intent);
            // mBound records whether binding succeeded, because unbindService throws for a
            // connection that was never bound.
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        public void onStop() {
            if (mBound) {
                // Cleared first so a second onStop does nothing; the callback is told directly
                // because unbinding does not call onServiceDisconnected.
                mBound = false;
                mContext.unbindService(mConnection);
                mCallback.onDisconnected();
            }
        }
    }
}
