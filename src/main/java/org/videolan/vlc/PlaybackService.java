/*
 * Keeps one ordered track list with a current index and drives a single MediaPlayer for the track
 * at that index. load, append, next, previous and track completion all go through playIndex, which
 * releases the old player, starts an asynchronous prepare and leaves onPrepared to begin playback.
 * The listeners update shared state (the prepared flag, the player and the cover fields), and
 * readers such as isPlaying and getBitmap check it, so a half-built player or a stale cover is not
 * reported. Changes of track, state and cover end in a broadcast so screens can re-read the
 * getters.
 */
package org.videolan.vlc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.gui.LockScreenPlayingActivity;
import org.videolan.vlc.gui.PreferencesUtility;
import org.videolan.vlc.media.MediaWrapper;

/**
 * Plays a list of medias, one after the other, with Android's MediaPlayer. Each change of track
 * or of state is broadcast as "music.play.state.change". While it runs, the screen turning off
 * during playback opens the lock-screen player when its setting is on.
 */
public class PlaybackService extends Service {
    /**
     * The broadcast carries no extras; receivers learn what changed only by calling the getters.
     */
    public static final String ACTION_STATE_CHANGE = "music.play.state.change";

    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no instance of the service is
     * alive.
     */
    private static PlaybackService sInstance;

    private final ArrayList<MediaWrapper> mList = new ArrayList<>();
    /**
     * Stays -1 until the first playIndex with a valid index; an out-of-range playIndex leaves it
     * unchanged.
     */
    private int mIndex = -1;
    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next releasePlayer; play checks it so start is never
     * called before preparation completes.
     */
    private boolean mPrepared;
    /**
     * mCover belongs to the URL in mCoverUrl; loadCover clears both together when a new track
     * starts.
     */
    private Bitmap mCover;
    private String mCoverUrl;

    public static class Client {
        public interface Callback {
            void onConnected(PlaybackService service);

            void onDisconnected();
        }
    }

    public final class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferencesUtility.getInstance(context);
            if (isPlaying() && PreferencesUtility.getSpeedingChargeState()) {
                // A receiver's context is not an activity, so starting an activity from it needs
                // the new-task flag.
                startActivity(new Intent(context, LockScreenPlayingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    public static boolean hasInstance() {
        return sInstance != null;
    }

    /**
     * Ignores context and returns the running instance, or null when the service is not alive.
     */
    public static PlaybackService get(Context context) {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Screen-off broadcasts are delivered only to receivers registered at runtime, so they are
        // heard only while the service exists.
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the list lives only in
        // memory and is not restored then.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and each one returns this same service.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so the screen-off receiver cannot reach a service whose player is
        // already released.
        unregisterReceiver(mScreenOffReceiver);
        releasePlayer();
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Replaces the list and plays it from position.
     */
    public void load(List<MediaWrapper> list, int position) {
        // Copies the given list, so later changes to the caller's list do not reach the playlist;
        // an out-of-range position releases the current player and plays nothing.
        mList.clear();
        mList.addAll(list);
        playIndex(position);
    }

    /**
     * Adds to the end of the list; with nothing loaded, plays the list from its start.
     */
    public void append(List<MediaWrapper> list) {
        // Must be read before addAll. For example, an empty list plus 3 tracks plays index 0,
        // while 2 tracks plus 3 more gives 5 tracks and the current track keeps playing.
        boolean empty = mList.isEmpty();
        mList.addAll(list);
        if (empty)
            playIndex(0);
    }

    public void play() {
        // Does nothing while preparing, after an error or when already playing, so a broadcast is
        // sent only on a real change.
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            notifyStateChange();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            notifyStateChange();
        }
    }

    public void next() {
        // The list does not wrap: with 4 tracks at index 3, 3 + 1 is not below 4, so nothing
        // happens.
        if (mIndex + 1 < mList.size())
            playIndex(mIndex + 1);
    }

    public void previous() {
        // At index 0, or -1 before anything has played, nothing happens.
        if (mIndex > 0)
            playIndex(mIndex - 1);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    private MediaWrapper getCurrentMedia() {
        return mIndex >= 0 && mIndex < mList.size() ? mList.get(mIndex) : null;
    }

    public String getTrackName() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getTitle() : null;
    }

    public String getArtistName() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getArtist() : null;
    }

    /**
     * The tracks carry no album.
     */
    public String getAlbumName() {
        return null;
    }

    /**
     * The current track's artwork once ImageLoader has fetched it, else null.
     */
    public Bitmap getBitmap() {
        MediaWrapper media = getCurrentMedia();
        // The cover counts only if it was loaded for the current track's URL, so a late download
        // for an earlier track is not shown for this one.
        return media != null && media.getArtworkURL() != null && media.getArtworkURL().equals(mCoverUrl) ? mCover : null;
    }

    private void playIndex(int index) {
        // Released before the range check, so a bad index still stops playback.
        releasePlayer();
        if (index < 0 || index >= mList.size())
            return;
        mIndex = index;
        final MediaWrapper media = mList.get(index);
        // The artwork download runs alongside preparation and broadcasts on its own when it
        // completes.
        loadCover(media.getArtworkURL());
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Until this runs, isPlaying is false and play does nothing.
                mPrepared = true;
                mp.start();
                notifyStateChange();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the last track, only a broadcast tells screens that playback ended.
                if (mIndex + 1 < mList.size())
                    playIndex(mIndex + 1);
                else
                    notifyStateChange();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("PlaybackService", "cannot play " + media.getLocation() + ": " + what);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion; the index stays on the failed track.
                releasePlayer();
                notifyStateChange();
                return true;
            }
        });
        try {
            player.setDataSource(media.getLocation());
            // prepareAsync returns at once, and the result arrives later through onPrepared or
            // onError.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("PlaybackService", "cannot play " + media.getLocation(), e);
            // mPlayer is now null, so play, pause and isPlaying do nothing for this track.
            releasePlayer();
        }
        // Broadcasts right away so screens can show the new title while it is still preparing.
        notifyStateChange();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    private void loadCover(final String url) {
        mCover = null;
        mCoverUrl = null;
        if (url == null)
            return;
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mCover = loadedImage;
                // url is the one captured for this request, not necessarily the current track's,
                // which is why getBitmap compares it.
                mCoverUrl = url;
                notifyStateChange();
            }
        });
    }

    private void notifyStateChange() {
        sendBroadcast(new Intent(ACTION_STATE_CHANGE));
    }
}
