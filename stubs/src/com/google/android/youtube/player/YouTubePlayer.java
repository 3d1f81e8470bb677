// Stand-in for the YouTube Android Player API: the player interface and its callbacks, with only
// the calls the app makes.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    /** Something that can hand out a player, such as YouTubePlayerFragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told once per initialize call whether a player could be made. */
    interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(YouTubeInitializationResult result);
    }

    /** Told when the player enters or leaves fullscreen. */
    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    /** Loads the list and starts playing its first video. */
    void loadVideos(List<String> videoIds);

    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    void pause();

    /** Frees the player; later calls on it do nothing. */
    void release();

    void addFullscreenControlFlag();

    void setOnFullscreenListener(OnFullscreenListener listener);
}
