/*
 * Plays a single video. The static play method stores the element in an application-wide field and
 * starts this activity. The open method reads that field back, replaces the info and player
 * fragments, and initializes the player with this activity as its listener. On success the video's
 * id is loaded. Failures are handled by YouTubeFailureRecoveryActivity.
 */
package org.videolan.vlc.media.youtube;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import net.xy.freemusic.R;

import org.videolan.vlc.VLCApplication;

public class YoutubePlayerActivity extends YouTubeFailureRecoveryActivity {

	private YoutubeVideoElement video;

	/**
	 * The element travels through the application object instead of intent extras, so open always
	 * uses the element stored most recently.
	 */
	public static void play(Activity act, YoutubeVideoElement video) {

		Intent i = new Intent(act, YoutubePlayerActivity.class);

		VLCApplication.getAppContext().playerVideoElement = video;
		act.startActivity(i);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_player);

		getIntent();
		open();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to a running instance reopens with the element just stored by play.
		open();
	}

	private void open() {
		video = VLCApplication.getAppContext().playerVideoElement;

		// Nothing to play, so the activity closes.
		if (video == null) {
			finish();
			return;
		}

		YoutubeVideoInfoFragment youtubeVideoInfoFragment = YoutubeVideoInfoFragment
				.instance(video);
		FragmentTransaction infoTransaction = getFragmentManager().beginTransaction();
		infoTransaction.replace(R.id.info_container, youtubeVideoInfoFragment);
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
		// activity's state has been saved.
		infoTransaction.commitAllowingStateLoss();

		YouTubePlayerFragment playerFragment = YouTubePlayerFragment
				.newInstance();
		FragmentTransaction playerTransaction = getFragmentManager().beginTransaction();
		playerTransaction.replace(R.id.player_container, playerFragment);
		playerTransaction.commitAllowingStateLoss();

		playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public final void onInitializationSuccess(YouTubePlayer player,
			boolean wasRestored) {
		// A restored player resumes on its own, so loading again would restart the video.
		if (!wasRestored) {
			if (video != null) {
				Log.d("test", "load video");
				player.loadVideo(video.getId());
			}
		}
	}

	@Override
	protected final YouTubePlayer.Provider getYouTubePlayerProvider() {
		Log.d("test", "getYouTubePlayerProvider");
		// Returns whatever player fragment currently sits in the container, which the base class
		// initializes again after a recovery dialog.
		return (YouTubePlayerFragment) getFragmentManager().findFragmentById(
				R.id.player_container);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
