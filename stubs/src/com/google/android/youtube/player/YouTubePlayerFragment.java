// Stand-in for the YouTube Android Player API: a fragment that hands out a player. Nothing is
// played; the fragment's view is a TextView that shows the player's state, such as
// "Playing: abc", "Paused: abc" or "Cued: abc", in light text on black.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    /** The package that must be installed for initialization to succeed. */
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private final List<YouTubePlayer.OnInitializedListener> pendingListeners = new ArrayList<>();
    private TextPlayer player;
    private TextView statusView;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /**
     * Reports to listener once: at once when the fragment is already added to an activity,
     * otherwise from onActivityCreated. Success needs the YouTube app to be installed; without
     * it the listener gets SERVICE_MISSING. wasRestored is always false.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (isAdded()) {
            report(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    /** The player handed out last, or null before that and after it is released. */
    public TextPlayer getPlayer() {
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusView = new TextView(getActivity());
        statusView.setTextColor(Color.WHITE);
        statusView.setBackgroundColor(Color.BLACK);
        showStatus();
        return statusView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<YouTubePlayer.OnInitializedListener> listeners = new ArrayList<>(pendingListeners);
        pendingListeners.clear();
        for (YouTubePlayer.OnInitializedListener listener : listeners) {
            report(listener);
        }
    }

    @Override
    public void onDestroyView() {
        statusView = null;
        super.onDestroyView();
    }

    private void report(YouTubePlayer.OnInitializedListener listener) {
        if (!isYouTubeInstalled()) {
            listener.onInitializationFailure(YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        if (player == null) {
            player = new TextPlayer(this);
        }
        listener.onInitializationSuccess(player, false);
    }

    private boolean isYouTubeInstalled() {
        try {
            getActivity().getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showStatus() {
        if (statusView != null) {
            statusView.setText(player == null ? "" : player.getStatusText());
        }
    }

    private void onReleased(TextPlayer released) {
        if (player == released) {
            player = null;
        }
        showStatus();
    }

    /** The player this fragment hands out. It only keeps and shows what it was asked to play. */
    public static final class TextPlayer implements YouTubePlayer {
        private final YouTubePlayerFragment fragment;
        private String videoId;
        private boolean playing;
        private boolean cued;
        private boolean released;
        private boolean fullscreenControlFlag;
        private OnFullscreenListener fullscreenListener;

        TextPlayer(YouTubePlayerFragment fragment) {
            this.fragment = fragment;
        }

        /** The video last loaded or cued, or null. */
        public String getVideoId() {
            return videoId;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isReleased() {
            return released;
        }

        /** "Playing: ID", "Paused: ID", "Cued: ID", or "" with no video. */
        public String getStatusText() {
            if (videoId == null) {
                return "";
            }
            if (playing) {
                return "Playing: " + videoId;
            }
            return (cued ? "Cued: " : "Paused: ") + videoId;
        }

        @Override
        public void loadVideo(String videoId) {
            if (released) {
                return;
            }
            this.videoId = videoId;
            playing = true;
            cued = false;
            fragment.showStatus();
        }

        @Override
        public void loadVideos(List<String> videoIds) {
            if (videoIds != null && !videoIds.isEmpty()) {
                loadVideo(videoIds.get(0));
            }
        }

        @Override
        public void cueVideo(String videoId) {
            if (released) {
                return;
            }
            this.videoId = videoId;
            playing = false;
            cued = true;
            fragment.showStatus();
        }

        @Override
        public void pause() {
            if (released || !playing) {
                return;
            }
            playing = false;
            fragment.showStatus();
        }

        @Override
        public void release() {
            if (released) {
                return;
            }
            released = true;
            videoId = null;
            playing = false;
            cued = false;
            fullscreenListener = null;
            fragment.onReleased(this);
        }

        @Override
        public void addFullscreenControlFlag() {
            fullscreenControlFlag = true;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
