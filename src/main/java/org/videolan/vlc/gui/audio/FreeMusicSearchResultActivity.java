/*
 * Full-screen activity that lists the media passed in its intent under "song" and plays them
 * through PlaybackService. mHelper binds the service between onStart and onStop, and onConnected
 * and onDisconnected keep mService in step with it. A row tap, a long-press context menu and the
 * per-row popup menu all end in mService calls. Both menus share setContextMenuItems and
 * handleContextItemSelected, so they offer the same actions. Every playback action is skipped
 * while mService is null.
 */
package org.videolan.vlc.gui.audio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;

import net.xy.freemusic.R;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.PlaybackServiceActivity;
import org.videolan.vlc.gui.dialogs.SavePlaylistDialog;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.util.AndroidDevices;

public class FreeMusicSearchResultActivity extends FragmentActivity implements PlaybackService.Client.Callback {

    /**
     * Full list from the intent; play-all uses it as the queue instead of a single row's medias.
     */
    private ArrayList<MediaWrapper> mediaWrapperList;
    private AudioBrowserListAdapter mAlbumsAdapter;
    protected PlaybackService mService;

    /**
     * Drives the binding to PlaybackService and calls back this activity as the client.
     */
    private final PlaybackServiceActivity.Helper mHelper = new PlaybackServiceActivity.Helper(this, this);

    AdapterView.OnItemClickListener albumListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            if (mService != null) {
                // Loads the adapter's medias from the tapped position onward, starting playback at
                // the first of them.
                mService.load(mAlbumsAdapter.getLaterMedias(position), 0);
            }
        }
    };

    AudioBrowserListAdapter.ContextPopupMenuListener mContextPopupMenuListener = new AudioBrowserListAdapter.ContextPopupMenuListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onPopupMenu(View anchor, final int position) {
            // Before Honeycomb there is no PopupMenu, so a long click on the anchor raises the
            // list's context menu instead.
            if (!AndroidUtil.isHoneycombOrLater()) {
                anchor.performLongClick();
            } else {
                PopupMenu popupMenu = new PopupMenu(FreeMusicSearchResultActivity.this, anchor);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Unchecked cast of the Serializable extra. This list is also handed to the adapter and
        // kept for play-all.
        mediaWrapperList = (ArrayList<MediaWrapper>) getIntent().getSerializableExtra("song");

        setContentView(R.layout.freemusic_search_result);

        mAlbumsAdapter = new FreeMusicBrowserListAdapter(this);
        mAlbumsAdapter.setContextPopupMenuListener(mContextPopupMenuListener);

        ListView list = (ListView) findViewById(R.id.albums_list);
        list.setAdapter(mAlbumsAdapter);
        mAlbumsAdapter.addMedias(mediaWrapperList);

        list.setOnItemClickListener(albumListListener);
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(list);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    public void onConnected(PlaybackService service) {
        // Set here and cleared in onDisconnected; menu and click handlers read it to decide
        // whether any playback action can run.
        mService = service;
    }

    @Override
    public void onDisconnected() {
        mService = null;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.audio_list_browser, menu);
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        setContextMenuItems(menu);
    }

    /**
     * Play is shown, while delete, set-song and info are hidden. On non-phone devices the whole
     * phone_only group is also hidden.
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
    public boolean onContextItemSelected(MenuItem item) {
        // Menu info may be null, in which case nothing is handled here and the item falls to the
        // superclass.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result = false;

        if (info != null) {
            result = handleContextItemSelected(item,info.position);
        }

        return result ? true : super.onContextItemSelected(item);
    }

    /**
     * Serves both the context menu and the popup and returns whether the item was consumed.
     * Add-to-playlist opens SavePlaylistDialog with the row's medias. Every other id goes to the
     * service: append for the append item, load for the rest.
     */
    private boolean handleContextItemSelected(MenuItem item,int position){
        AudioBrowserListAdapter adapter = mAlbumsAdapter;

        if (position < 0 && position >= adapter.getCount())
            return false;

        boolean result = false;

        int id = item.getItemId();
        // The dialog receives the row's medias under the "PLAYLIST_TRACKS" key.
        if (id == R.id.audio_view_add_playlist) {
            FragmentManager fm = getSupportFragmentManager();
            SavePlaylistDialog savePlaylistDialog = new SavePlaylistDialog();
            Bundle args = new Bundle();
            args.putParcelableArrayList("PLAYLIST_TRACKS", adapter.getMedias(position));
            savePlaylistDialog.setArguments(args);
            savePlaylistDialog.show(fm, "fragment_add_to_playlist");
            result = true;
        } else {
            boolean playAll = (id == R.id.audio_list_browser_play_all);
            boolean append = (id == R.id.audio_list_browser_append);
            ArrayList<MediaWrapper> mediaList;
            int mediaPosition = 0;


            // Play-all queues the whole intent list starting at the chosen position; for example,
            // position 3 starts at index 3. Other items use only the row's medias from index 0. A
            // position at or past getCount returns false.
            if (playAll) {
                mediaList = mediaWrapperList;
                mediaPosition = position;
            } else if (position < adapter.getCount()) {
                mediaList = adapter.getMedias(position);
            } else
                return false;
            // Without a connected service, nothing plays and the item is reported as not handled.
            if (mService != null) {
                Log.d("test","service exit append: "+append);
                if(append)
                   mService.append(mediaList);
                else
                    mService.load(mediaList, mediaPosition);
                result = true;
            } else
                Log.d("test","service is null");
        }
        return result;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Empties the adapter once the activity goes away.
        mAlbumsAdapter.clear();
    }

    public final PlaybackServiceActivity.Helper getHelper() {
        return mHelper;
    }
}
