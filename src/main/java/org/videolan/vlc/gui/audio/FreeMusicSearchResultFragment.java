/*
 * Fragment that runs a track search for the "query" argument and lists the results for playback
 * through PlaybackService. onCreate creates the adapter and onCreateView builds the views, then
 * starts search. search fetches in the background, toggles the loading and retry panels, and
 * stores the list that refreshAdapter feeds to the adapter. Row taps, the long-press context menu
 * and the per-row popup share setContextMenuItems and handleContextItemSelected. Each playback
 * action needs mService, which comes from PlaybackServiceFragment.
 */
package org.videolan.vlc.gui.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import net.xy.freemusic.R;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.gui.PlaybackServiceFragment;
import org.videolan.vlc.gui.dialogs.SavePlaylistDialog;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.media.soundcloud.SearchController;
import org.videolan.vlc.media.soundcloud.TopMusicController;
import org.videolan.vlc.util.AndroidDevices;

import util.ad.ProgressWheel;

public final class FreeMusicSearchResultFragment extends PlaybackServiceFragment {

    /**
     * Taken from the arguments in onCreate; it is also used as the activity title and as the
     * search term.
     */
    private String query;
    private AudioBrowserListAdapter mAlbumsAdapter;
    private ProgressWheel progressWheel;
    private ViewGroup loadingLayout;
    private ViewGroup retryLayout;
    private TextView networkNeeded;
    /**
     * Last search result, or null before the first search and after a failed one. Play-all uses it
     * as the whole queue.
     */
    private List<MediaWrapper> mediaWrapperList;

    AdapterView.OnItemClickListener albumListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            if(mService != null){
                // Loads the adapter's medias from the tapped position onward, starting at the
                // first of them.
                mService.load(mAlbumsAdapter.getLaterMedias(position),0);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before the fragment is created; otherwise args is null and this
        // line throws.
        query = args.getString("query");
        mAlbumsAdapter = new FreeMusicBrowserListAdapter(getActivity());
        mAlbumsAdapter.setContextPopupMenuListener(mContextPopupMenuListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.freemusic_search_result, container, false);
        ListView list = (ListView) v.findViewById(R.id.albums_list);
        list.setAdapter(mAlbumsAdapter);
        // Runs before any search has finished, so mediaWrapperList still holds its previous value,
        // which is null on first creation.
        refreshAdapter();
        list.setOnItemClickListener(albumListListener);
        registerForContextMenu(list);

        progressWheel = (ProgressWheel) v.findViewById(R.id.adProgressWheel);

        loadingLayout = (ViewGroup) v.findViewById(R.id.loading_layout);
        retryLayout = (ViewGroup) v.findViewById(R.id.retry_layout);
        networkNeeded = ((TextView) v.findViewById(R.id.network_needed));


        // Tapping the retry panel shown after a failed search starts the search again.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        getActivity().setTitle(query);
        // Every onCreateView, including one after a view rebuild, starts a new search.
        search();
        return v;
    }

    /**
     * Fetches off the main thread; the pre- and post-execute steps update views on the main
     * thread. For example, a query that is a key of TopMusicController.topMediaTitle loads that
     * chart's list, and any other query goes to SearchController.
     */
    private void search(){
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                if(TopMusicController.topMediaTitle.containsKey(query)){
                    return TopMusicController.loadTrackList(query);
                } else
                    return SearchController.loadTrackList(query);
            }

            @Override
            protected void onPostExecute(Object object) {
                // Raw AsyncTask, so the result is cast back to a list. A null result means the
                // load failed.
                List<MediaWrapper> resultObject = (List) object;
                loadingLayout.setVisibility(View.GONE);
                progressWheel.stopSpinning();
                retryLayout.setVisibility(View.GONE);
                mediaWrapperList = resultObject;
                // On failure the retry panel is shown. The network-needed text becomes visible
                // only when isOnline reports no connection.
                if (resultObject == null) {
                    progressWheel.stopSpinning();
                    loadingLayout.setVisibility(View.GONE);

                    retryLayout.setVisibility(View.VISIBLE);

                    if (isOnline()) networkNeeded.setVisibility(View.INVISIBLE);
                    else networkNeeded.setVisibility(View.VISIBLE);

                }
                // Runs on success and on failure, so the adapter receives the new result either
                // way.
                refreshAdapter();
            }

            @Override
            protected void onPreExecute() {

                loadingLayout.setVisibility(View.VISIBLE);
                progressWheel.spin();
                retryLayout.setVisibility(View.GONE);
            }
        }.execute(query);
    }

    private void refreshAdapter(){
        mAlbumsAdapter.addMedias(mediaWrapperList);
    }

    /**
     * Reports true when an active network is connected or connecting. Any exception, such as a
     * missing activity, also yields true, which keeps the network message hidden.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    AudioBrowserListAdapter.ContextPopupMenuListener mContextPopupMenuListener = new AudioBrowserListAdapter.ContextPopupMenuListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onPopupMenu(View anchor, final int position) {
            // Before Honeycomb, a long click on the anchor opens the list's context menu instead
            // of a PopupMenu.
            if (!AndroidUtil.isHoneycombOrLater()) {
                anchor.performLongClick();
            } else {
                PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
                popupMenu.getMenuInflater().inflate(R.menu.audio_list_browser,
                        popupMenu.getMenu());
                setContextMenuItems(popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return handleContextItemSelected(item, position);
                    }
                });
                popupMenu.show();
            }
        }
    };

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.audio_list_browser, menu);
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        setContextMenuItems(menu);
    }

    /**
     * Play is shown, while delete, set-song and info are hidden. On non-phone devices the
     * phone_only group is hidden too.
     */
    private static void setContextMenuItems(Menu menu) {
        menu.findItem(R.id.audio_list_browser_play).setVisible(true);
        menu.findItem(R.id.audio_list_browser_delete).setVisible(false);
        menu.findItem(R.id.audio_list_browser_set_song).setVisible(false);
        menu.findItem(R.id.audio_view_info).setVisible(false);

        if (!AndroidDevices.isPhone()) {
            menu.setGroupVisible(R.id.phone_only, false);
        }
    }


    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // A fragment that is not visible to the user passes the item on, so a sibling fragment
        // handling the same menu event can take it.
        if (!getUserVisibleHint())
            return super.onContextItemSelected(item);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result = false;

        if (info != null) {
            result = handleContextItemSelected(item, info.position);
        }

        return result ? true : super.onContextItemSelected(item);
    }

    /**
     * Serves both menus and returns whether the item was consumed. Add-to-playlist opens
     * SavePlaylistDialog with the row's medias under "PLAYLIST_TRACKS". Other ids reach the
     * service through append or load.
     */
    private boolean handleContextItemSelected(MenuItem item, int position) {
        AudioBrowserListAdapter adapter = mAlbumsAdapter;

    if (position < 0 && position >= adapter.getCount())
    return false;
    boolean result = false;

    int id = item.getItemId();
    if (id == R.id.audio_view_add_playlist) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SavePlaylistDialog savePlaylistDialog = new SavePlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("PLAYLIST_TRACKS", adapter.getMedias(position));
        savePlaylistDialog.setArguments(args);
        savePlaylistDialog.show(fm, "fragment_add_to_playlist");
        result = true;
    } else {
        boolean playAll = (id == R.id.audio_list_browser_play_all);
        boolean append = (id == R.id.audio_list_browser_append);
        List<MediaWrapper> mediaList;
        int mediaPosition = 0;


        // Play-all queues the whole last search result starting at position; other items use the
        // row's medias from index 0. A position at or past getCount returns false.
        if (playAll) {
            mediaList = mediaWrapperList;
            mediaPosition = position;
        } else if (position < adapter.getCount()) {
            mediaList = adapter.getMedias(position);
        } else
            return false;
        // Without a connected service, nothing plays and false is returned, so the superclass sees
        // the item.
        if (mService != null) {
            Log.d("test", "service exit append: " + append);
            if (append)
                mService.append(mediaList);
            else
                mService.load(mediaList, mediaPosition);
            result = true;
        } else
            Log.d("test", "service is null");
    }
    return result;
}

    @Override
    public final void onDestroy(){
        super.onDestroy();
        // Clears the adapter once the fragment is destroyed.
        mAlbumsAdapter.clear();
    }
}
