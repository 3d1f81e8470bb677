/*
 * Shows a vertical list of trending videos loaded from a TrendDataSource, with a spinner while the
 * first page loads and a tap-to-retry panel when it fails. onCreateView inflates the layout, finds
 * the views and wires the retry tap. onActivityCreated then builds the data source, registers a
 * listener that switches the loading and retry panels, binds an adapter whose taps start playback
 * or a share intent, starts the first load and attaches a scroll listener that pages in more
 * items. onDestroyView removes that scroll listener again. The listener callbacks rely on the view
 * fields set in onCreateView.
 */
package org.videolan.vlc.media.youtube;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.xy.freemusic.R;

import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.model.FilePersistence;
import org.videolan.vlc.media.youtube.model.TrendDataSource;
import org.videolan.vlc.media.youtube.model.YoutubeVideosAdapter;

import util.ad.ProgressWheel;

public class YoutubeTopVideosFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressWheel progressWheel;
    /**
     * loadingLayout is shown only while the source loads with no items yet, and retryLayout only
     * after such a load fails; tapping retryLayout reloads.
     */
    ViewGroup loadingLayout, retryLayout;


    /**
     * Made visible on error only when no network is active or connecting, and INVISIBLE otherwise
     * so it still keeps its space.
     */
    TextView networkNeeded;

    /**
     * Stays null from onCreateView until onActivityCreated creates it.
     */
    TrendDataSource trendDataSource;

    /**
     * Kept so onDestroyView can remove the same listener instance that was added.
     */
    private OnRecyclerLoadMoreListener onRecyclerLoadMoreListener;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_videos, container, false);

        recyclerView =  (RecyclerView) view.findViewById(R.id.list);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        loadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        retryLayout = (ViewGroup) view.findViewById(R.id.retry_layout);
        networkNeeded = (TextView) view.findViewById(R.id.network_needed);

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry panel exists as soon as the view is made, before onActivityCreated
                // assigns the source, so the null check covers an early tap.
                if (trendDataSource != null) {
                    trendDataSource.reload();
                }
            }
        });

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The instance is created before the data source and not kept afterwards.
        new FilePersistence(getActivity());
        trendDataSource = new TrendDataSource(getActivity());

        // Each callback posts its view changes through runOnUiThread, so they run on the UI thread
        // whichever thread calls it, and does nothing once getActivity() is null because the
        // fragment has no activity.
        trendDataSource.registerSourceListener(new DataSource.SourceListener() {
            @Override
            public void onLoading(final DataSource dataSource) {
                // The full-screen loading state is used only for an empty source: with a count of
                // 0 the spinner shows, with a count of 20 a further page loads behind the list
                // already shown.
                if (dataSource.getCount() <= 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while changing the views is printed and swallowed,
                                // so a late callback cannot crash the app.
                                try {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    progressWheel.spin();
                                    retryLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                    }
                }
            }

            @Override
            public void onError(final DataSource dataSource) {
                // As with loading, an error with items already listed leaves the list alone; only
                // an empty list gets the retry panel.
                if (dataSource.getCount() <= 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressWheel.stopSpinning();
                                    loadingLayout.setVisibility(View.GONE);
                                    retryLayout.setVisibility(View.VISIBLE);

                                    ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                                    // A null NetworkInfo means no active network, so it counts as
                                    // disconnected.
                                    boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

                                    if (isConnected) {
                                        networkNeeded.setVisibility(View.INVISIBLE);
                                    } else {
                                        networkNeeded.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                }
            }

            @Override
            public void onDataGot() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                loadingLayout.setVisibility(View.GONE);
                                progressWheel.stopSpinning();
                                retryLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            }

            @Override
            public void onDataChanged() {}
        });



        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        YoutubeVideosAdapter youtubeVideosAdapter = new YoutubeVideosAdapter(getActivity());
        youtubeVideosAdapter.bindDataSource(trendDataSource);
        youtubeVideosAdapter.setClickedListener(new YoutubeVideosAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, YoutubeVideoElement video) {
                YoutubePlayerActivity.play(getActivity(), video);
            }

            @Override
            public void onItemRequestSharing(YoutubeVideoElement video) {
                try {
                    String text = video.getTitle() +
                            " https://www.youtube.com/watch?v=" + video.getId();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(youtubeVideosAdapter);

        // The first load starts only after the listener and adapter are attached, so its onLoading
        // call and its data reach them.
        trendDataSource.reload();

        onRecyclerLoadMoreListener = new OnRecyclerLoadMoreListener();
        recyclerView.addOnScrollListener(onRecyclerLoadMoreListener);

    }

    @Override
    public void onDestroyView() {
        recyclerView.removeOnScrollListener(onRecyclerLoadMoreListener);
        super.onDestroyView();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * On every scroll it reads the item count and the last completely visible position. When the
     * list is at its end and the source is not loading, it asks for the next page. Example: with
     * 20 items and position 19 fully visible, 20 == 19 + 1 calls loadNext. The isLoading check
     * stops further scroll events from starting a second request while that page is still loading.
     */
    public final class OnRecyclerLoadMoreListener extends RecyclerView.OnScrollListener {
        private int mItemCount;
        private int mLastCompletely;
        private LinearLayoutManager mLayoutManager;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                this.mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                this.mItemCount = this.mLayoutManager.getItemCount();
                this.mLastCompletely = this.mLayoutManager.findLastCompletelyVisibleItemPosition();
                // load the next page once the last item is fully visible
                if (this.mItemCount == this.mLastCompletely + 1 &&  !trendDataSource.isLoading()) {
                    trendDataSource.loadNext();
                }
            }
        }
    }
}
