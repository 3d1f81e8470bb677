/*
 * Shows a vertical list of music videos fed by a paged data source, with an embedded YouTube
 * player that slides up over the list. The data source listener switches between the loading
 * spinner, the retry panel and the list. It touches those views only while no items have loaded
 * yet. Scrolling to the last fully visible row asks the source for the next page. Tapping a row
 * hands the player that video's id and the ids of all rows after it, then shows the video box.
 * Back or the close button pauses playback and slides the box down out of view.
 */
package org.videolan.vlc.media.youtube;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import net.xy.freemusic.R;

import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.model.FilePersistence;
import org.videolan.vlc.media.youtube.model.MusicVideoDataSource;
import org.videolan.vlc.media.youtube.model.YoutubeVideosAdapter;

import util.ad.ProgressWheel;

/**
 * Implements the fullscreen listener so that VideoFragment can register its host activity with the
 * player by casting getActivity().
 */
public class MusicVideoActivity extends Activity implements
		YouTubePlayer.OnFullscreenListener {

	private boolean isFullscreen;
	/**
	 * Container of the player; it stays INVISIBLE until the first row tap, and its translationY is
	 * what slides it in and out.
	 */
	private View videoBox;
	private View closeButton;
	/**
	 * Looked up once here and used by onClickClose to pause playback before the box slides away.
	 */
	private VideoFragment videoFragment;

	RecyclerView recyclerView;
	ProgressWheel progressWheel;
	ViewGroup loadingLayout;
	ViewGroup retryLayout;
	TextView networkNeeded;
	MusicVideoDataSource musicVideoDataSource;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_youtube_musicvideos);

		recyclerView = (RecyclerView) findViewById(R.id.list);

		progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);

		loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);

		retryLayout = (ViewGroup) findViewById(R.id.retry_layout);

		networkNeeded = (TextView) findViewById(R.id.network_needed);

		// Tapping the retry panel asks the data source to fetch again; the listener below then
		// shows the spinner or the error state.
		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (musicVideoDataSource != null) {
					musicVideoDataSource.reload();
				}

			}
		});

		videoFragment = (VideoFragment) getFragmentManager().findFragmentById(
				R.id.video_fragment_container);

		videoBox = findViewById(R.id.video_box);

		closeButton = findViewById(R.id.close_button);

		// Starting INVISIBLE lets onListItemClick detect the first show and place the box below
		// the screen before animating it up.
		videoBox.setVisibility(View.INVISIBLE);

		new FilePersistence(this);

		musicVideoDataSource = new MusicVideoDataSource(this);
		// Every callback that changes views posts its work through runOnUiThread, so the views are
		// only touched on the UI thread whichever thread reports the event.
		musicVideoDataSource.registerSourceListener(new DataSource.SourceListener() {
			@Override
			public void onDataGot() {
				MusicVideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						progressWheel.stopSpinning();

						retryLayout.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onLoading(DataSource dataSource) {

				// The full-screen spinner is used only while the list is still empty; loading
				// later pages leaves the visible rows alone.
				if (dataSource.getCount() <= 0) {
					MusicVideoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingLayout.setVisibility(View.VISIBLE);
							progressWheel.spin();
							retryLayout.setVisibility(View.GONE);
						}
					});
				}
			}

			@Override
			public void onError(DataSource dataSource) {

				// An error with items already shown is not displayed, so the user keeps the rows
				// that did load.
				if (dataSource.getCount() <= 0) {
					MusicVideoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressWheel.stopSpinning();
							loadingLayout.setVisibility(View.GONE);
							retryLayout.setVisibility(View.VISIBLE);

							ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo ni = cm.getActiveNetworkInfo();
							// A null NetworkInfo means there is no active network, so the "network
							// needed" hint is shown.
							boolean connected = ni != null
									&& ni.isConnectedOrConnecting();
							if (connected) {
								networkNeeded.setVisibility(View.INVISIBLE);
							} else {
								networkNeeded.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}

			@Override
			public void onDataChanged() {
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));

		YoutubeVideosAdapter adapter = new YoutubeVideosAdapter(this);
		adapter.bindDataSource(musicVideoDataSource);
		adapter.setClickedListener(new YoutubeVideosAdapter.OnItemClickedListener() {

			@Override
			public void onItemRequestSharing(YoutubeVideoElement element) {

				try {
											// The shared text is the video title followed by a
											// watch link built from its id.
											Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									element.getTitle()
											+ " https://www.youtube.com/watch?v="
											+ element.getId());
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				} catch (Exception e) {
					// Failures such as no app accepting ACTION_SEND are printed and otherwise
					// ignored.
					e.printStackTrace();
				}

			}

			@Override
			public void onItemClicked(int position, YoutubeVideoElement element) {

				List<String> videoIds = new ArrayList<String>();
				List<YoutubeVideoElement> videoElements = musicVideoDataSource
						.getLists();

				// For a list of 5 videos and a tap at position 2, the ids of items 2, 3 and 4 are
				// passed, so the tapped video plays first and the rest follow.
				for (int i = position; i < videoElements.size(); ++i) {
					videoIds.add(videoElements.get(i).getId());
				}

				onListItemClick(videoIds);
			}
		});

		recyclerView.setAdapter(adapter);

				// The first load starts only after the adapter is bound and the listener is
				// registered, so both receive the first page.
				musicVideoDataSource.reload();

		onRecyclerLoadMoreListener = new OnRecyclerLoadMoreListener();
		recyclerView.addOnScrollListener(onRecyclerLoadMoreListener);

	}

	/**
	 * 滚动时自动获取下页数据
	 *
	 */
	private OnRecyclerLoadMoreListener onRecyclerLoadMoreListener;
	/**
	 * Requests the next page when the last row comes fully into view.
	 */
	public final class OnRecyclerLoadMoreListener extends
			RecyclerView.OnScrollListener {

		private LinearLayoutManager mLayoutManager;

		private int mItemCount;
		private int mLastCompletely;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
				mLayoutManager = (LinearLayoutManager) recyclerView
						.getLayoutManager();
				mItemCount = mLayoutManager.getItemCount();
				mLastCompletely = mLayoutManager
						.findLastCompletelyVisibleItemPosition();

				// With 20 items and last fully visible position 19, 20 == 19 + 1 and the next page
				// is requested; the isLoading check stops repeated scroll events from starting
				// duplicate loads.
				if (mItemCount == mLastCompletely + 1) {
					if (!musicVideoDataSource.isLoading()) {
						musicVideoDataSource.loadNext();
					}
				}
			}
		}
	};

	@Override
	public void onFullscreen(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
	}

	@Override
	public void onBackPressed() {
		// While the player is showing, back closes it instead of leaving the activity.
		if (videoBox.getVisibility() == View.VISIBLE) {
			onClickClose(null);
		} else {
			super.onBackPressed();
		}
	}

	public void onClickClose(View view) {
		videoFragment.pause();

		// Moves the box down by its own height over 300 ms, so it ends just below its resting
		// place.
		ViewPropertyAnimator animator = videoBox.animate()
				.translationYBy(videoBox.getHeight()).setDuration(300);
		final Runnable endAction = new Runnable() {
			@Override
			public void run() {
				videoBox.setVisibility(View.INVISIBLE);
			}
		};
		// withEndAction exists only from Jelly Bean; older versions get the same end step through
		// an animator listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			animator.withEndAction(endAction);
		} else {
			animator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					endAction.run();
				}
			});
		}
	}

	public final void onListItemClick(List<String> videoElements) {

		// Fetched again from the fragment manager rather than taken from the field, so this uses
		// whatever fragment occupies the container now.
		VideoFragment videoFragment = (VideoFragment) getFragmentManager()
				.findFragmentById(R.id.video_fragment_container);
		// Until the player has finished initializing, only the first id is kept, to be cued then.
		videoFragment.setVideoId(videoElements);

		// On the first show in portrait, the box is first pushed down by its height so that the
		// animation below slides it up; in other orientations it appears in place.
		if (videoBox.getVisibility() != View.VISIBLE) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				videoBox.setTranslationY(videoBox.getHeight());
			}
			videoBox.setVisibility(View.VISIBLE);
		}
		// Also brings the box back after onClickClose has left it translated down.
		if (videoBox.getTranslationY() > 0) {
			videoBox.animate().translationY(0).setDuration(300);
		}
	}

	/**
	 * Keeps the player once initialization succeeds and clears it on failure; until then
	 * setVideoId only records the first id and pause does nothing.
	 */
	public static final class VideoFragment extends YouTubePlayerFragment
			implements YouTubePlayer.OnInitializedListener {

		private YouTubePlayer player;
		private String videoId;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initialize("YOUR_YOUTUBE_API_KEY", this);
		}

		@Override
		public void onDestroy() {
			// Releases the player's resources when the fragment goes away, if initialization ever
			// succeeded.
			if (player != null) {
				player.release();
			}
			super.onDestroy();
		}

		/**
		 * get(0) needs a non-empty list; onItemClicked always passes at least the tapped video's
		 * id, because position is below the list size.
		 */
		public void setVideoId(List<String> videoIds) {
			videoId = videoIds.get(0);
			if (player != null) {
				player.loadVideos(videoIds);
			}
		}

		public void pause() {
			if (player != null) {
				player.pause();
			}
		}

		@Override
		public void onInitializationSuccess(YouTubePlayer player,
				boolean wasRestored) {
			this.player = player;
			player.addFullscreenControlFlag();
			// The cast requires the host activity to implement OnFullscreenListener, which
			// MusicVideoActivity does.
			player.setOnFullscreenListener((YouTubePlayer.OnFullscreenListener) getActivity());

						// A restored player keeps its own state, so the stored id is cued only on
						// a fresh start.
						if (!wasRestored && videoId != null) {
				player.cueVideo(videoId);
			}
		}

		@Override
		public void onInitializationFailure(
				YouTubeInitializationResult errorReason) {
			this.player = null;
		}

	}

	@Override
	public void onDestroy() {
		// Detaches the load-more listener before the view hierarchy is torn down.
		recyclerView.removeOnScrollListener(onRecyclerLoadMoreListener);
		super.onDestroy();
	}
}
