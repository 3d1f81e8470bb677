/*
 * Handles YouTube player initialization failures for subclasses. A recoverable error shows the
 * library's error dialog, and any other error shows a long toast with the reason. When a result
 * arrives with request code 1, the player provider supplied by the subclass is initialized again
 * with this activity as listener.
 */
package org.videolan.vlc.media.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * An abstract Activity the prompts user to recover from YouTube initialization failures
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	@Override
	public final void onInitializationFailure(
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this).show();
		} else {
			String errorMessage = "There was an error initializing the YouTubePlayer"
					+ errorReason.toString();
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1) {
					getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY",
					this);
		}
	}

	/**
	 * Must return the provider that onActivityResult initializes again.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

}
