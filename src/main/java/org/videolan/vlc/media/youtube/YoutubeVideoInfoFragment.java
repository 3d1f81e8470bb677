/*
 * Shows the videos related to one given video, loaded by a RelativeVideoDataSource built from the
 * video passed in the fragment's arguments. instance() stores that video in the arguments, and
 * getVideo reads it back. onCreateView finds the loading and retry views, and onActivityCreated
 * builds the source, registers a listener that switches those panels, binds an adapter whose taps
 * start playback, starts the first load and attaches a paging scroll listener. The list itself is
 * looked up through the activity, not in this fragment's inflated view.
 */
package org.videolan.vlc.media.youtube;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.xy.freemusic.R;

import org.videolan.vlc.media.youtube.common.DataSource;
import org.videolan.vlc.media.youtube.model.RelatedVideosAdapter;
import org.videolan.vlc.media.youtube.model.RelativeVideoDataSource;

import util.ad.ProgressWheel;

public final class YoutubeVideoInfoFragment extends Fragment {

    /**
     * Build the fragment through this factory: getVideo reads the video from the arguments under
     * the key "video", and without arguments that read would fail.
     */
    public static YoutubeVideoInfoFragment instance(YoutubeVideoElement video) {
        YoutubeVideoInfoFragment fragment = new YoutubeVideoInfoFragment();

        Bundle argument = new Bundle();
        argument.putSerializable("video", video);
        fragment.setArguments(argument);

        return fragment;
    }


    private RecyclerView recyclerView;
    /**
     * Assigned in onActivityCreated; the retry tap calls it directly, so it relies on that having
     * run first.
     */
    private DataSource<YoutubeVideoElement> dataSource;
    private OnRecyclerLoadMoreListener onRecyclerLoadMoreListener;

    /**
     * Cached after the first getVideo call so the arguments are read only once.
     */
    private YoutubeVideoElement video;

    ProgressWheel progressWheel;
    ViewGroup loadingLayout, retryLayout;
    TextView networkNeeded;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_youtube_video_info, container, false);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        loadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        retryLayout = (ViewGroup) view.findViewById(R.id.retry_layout);
        networkNeeded = (TextView) view.findViewById(R.id.network_needed);

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSource.reload();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The source gets the application context, not the activity.
        dataSource = new RelativeVideoDataSource(getActivity().getApplicationContext(), this.getVideo());

        dataSource.registerSourceListener(new DataSource.SourceListener() {
            @Override
            public void onLoading(DataSource dataSource) {
                // Only an empty source gets the full-screen loading and error states; a failed
                // next page leaves the listed items in place.
                if (dataSource.getCount() <= 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                loadingLayout.setVisibility(View.VISIBLE);
                                progressWheel.spin();
                                retryLayout.setVisibility(View.GONE);
                            }

                        });
                    }
                }
            }

            @Override
            public void onError(DataSource dataSource) {
                if (dataSource.getCount() <= 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressWheel.stopSpinning();
                                loadingLayout.setVisibility(View.GONE);
                                retryLayout.setVisibility(View.VISIBLE);

                                ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                                // A null NetworkInfo means no active network, so the hint shows.
                                boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());



                                if (isConnected) {
                                    networkNeeded.setVisibility(View.INVISIBLE);
                                } else {
                                    networkNeeded.setVisibility(View.VISIBLE);
                                }

                            }
                        });

                    }
                }
            }


            @Override
            public void onDataGot() {
                // Hides both panels whatever the item count.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            progressWheel.stopSpinning();
                            retryLayout.setVisibility(View.GONE);

                        }
                    });

                }
            }

            @Override
            public void onDataChanged() {

            }
        });


        // Searches the activity's view hierarchy, not the view returned by onCreateView, so the
        // activity must contain a RecyclerView with id list.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the current video as well as the related list.
        RelatedVideosAdapter onlineAdapter = new RelatedVideosAdapter(getActivity(), getVideo());
        onlineAdapter.bindDataSource(dataSource);
        onlineAdapter.setClickedListener(new RelatedVideosAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(YoutubeVideoElement video) {
                YoutubePlayerActivity.play(getActivity(), video);
            }
        });
        recyclerView.setAdapter(onlineAdapter);

        // The first load starts after the listener and adapter are attached, so both see its
        // callbacks and data.
        dataSource.reload();

        onRecyclerLoadMoreListener = new OnRecyclerLoadMoreListener();
        recyclerView.addOnScrollListener(onRecyclerLoadMoreListener);
    }

    @Override
    public void onDestroyView() {
        // Removes the instance added in onActivityCreated from the list found through the
        // activity.
        recyclerView.removeOnScrollListener(onRecyclerLoadMoreListener);
        super.onDestroyView();

    }

    /**
     * The first call reads the video from the arguments and caches it; later calls return the
     * cached object.
     */
    private YoutubeVideoElement getVideo() {
        if (this.video == null) {
            this.video = (YoutubeVideoElement) this.getArguments().getSerializable("video");
        }
        return this.video;
    }

    /**
     * Same paging rule as the trending list: when the item count equals the last completely
     * visible position plus one, for example 15 items with position 14 fully visible, and the
     * source is not loading, the next page is requested.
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
                if (this.mItemCount == this.mLastCompletely + 1 && !dataSource.isLoading()) {
                    dataSource.loadNext();
                }
            }
        }
    }
}
