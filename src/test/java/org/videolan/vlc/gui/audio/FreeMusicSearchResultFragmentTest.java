/*
 * Robolectric tests of the search flow from the launcher. A query typed into the search field
 * swaps in the result fragment, whose list is filled from the local API server, and rows and
 * queues are read back through the item view bindings. Setup starts the server, makes every medium
 * playable, binds the playback service and only then builds MainActivity. The tests point the
 * "api_server" preference at an address where no server is expected to answer, to force failures,
 * and back again. They cover a successful search, the retry and no-network panels, cached results,
 * genre charts, the popup and long-press menus, and saving a row to an M3U playlist.
 */
package org.videolan.vlc.gui.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import net.xy.freemusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.databinding.FreemusicBrowserItemBinding;
import org.videolan.vlc.gui.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.videolan.vlc.PlaybackServiceTest.boundService;
import static org.videolan.vlc.PlaybackServiceTest.queue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for every row
public class FreeMusicSearchResultFragmentTest {
    /**
     * Local API server started fresh for each test; tearDown stops it.
     */
    private ApiServer server;
    private PlaybackService service;
    /**
     * Built after the server and service are ready, so its first requests and binding find them.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        TestUtil.allMediaPlayable();
        service = boundService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the query into the launcher's search field and fires its editor action. */
    private ListView search(String query) {
        EditText field = (EditText) activity.findViewById(R.id.search_field);
        field.setText(query);
        // Submitting through the editor action, rather than a button, is what starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        // Fails fast if the search did not replace the main container with the result fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FreeMusicSearchResultFragment);
        return (ListView) activity.findViewById(R.id.albums_list);
    }

    private static List<String> rows(ListView list) throws Exception {
        // Results arrive asynchronously, so this waits until the adapter has items and every item
        // has a laid-out child before reading titles as "title/subtitle".
        TestUtil.waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            FreemusicBrowserItemBinding b = binding(list, i);
            rows.add(b.title.getText() + "/" + b.subtitle.getText());
        }
        return rows;
    }

    /**
     * Each row keeps its view holder in a tag keyed by the item layout id; the holder's binding
     * gives typed access to the title, subtitle and more button.
     */
    static FreemusicBrowserItemBinding binding(ListView list, int row) {
        return (FreemusicBrowserItemBinding) ((AudioBrowserListAdapter.ViewHolder) list.getChildAt(row)
                .getTag(R.layout.freemusic_browser_item)).binding;
    }

    /** Long-presses the row, picks "Add to playlist" in the context menu and saves under the name. */
    private static void addToPlaylist(ListView list, int row, String name) {
        list.getChildAt(row).performLongClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, menu.getListView().getCount()); // Delete, Set song and Info hidden
        // Index 3 of the four remaining entries is Add to playlist.
        shadowOf(menu).clickOnItem(3);
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void setServer(String url) {
        // commit writes synchronously, so the very next request already uses the new server.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("api_server", url).commit();
    }

    @Test
    public void searchListsTracksAndATapPlaysThatRowAndTheRest() throws Exception {
        ListView list = search("velvet");
        assertEquals(Arrays.asList("Neon Pulse/velvetmoth", "Ion Drift/velvetmoth", "Summer Postcard/velvetmoth",
                "Golden Umbrella/velvetmoth", "Slow Glacier/velvetmoth"), rows(list));
        // The loading panel must be gone once rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, binding(list, 0).itemMore.getVisibility());
        // Tapping row 1 plays it and queues rows 1 to 4, leaving out row 0.
        shadowOf(list).performItemClick(1);
        shadowOf(getMainLooper()).idle();
        assertTrue(service.isPlaying());
        assertEquals(Arrays.asList("Ion Drift", "Summer Postcard", "Golden Umbrella", "Slow Glacier"), queue(service));
    }

    @Test
    public void failedSearchShowsRetryPanelAndARepeatedQueryComesFromTheCache() throws Exception {
        // Pointing the app at a closed local port makes the first search fail.
        setServer("http://127.0.0.1:1");
        ListView list = search("orbit");
        View retry = activity.findViewById(R.id.retry_layout);
        View notice = activity.findViewById(R.id.network_needed);
        TestUtil.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // While a network is reported, only the retry panel shows and the network notice stays
        // invisible.
        assertEquals(View.INVISIBLE, notice.getVisibility());
        // Clearing the active network makes the next retry show the network-needed notice as well.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        retry.performClick();
        TestUtil.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        setServer(server.baseUrl());
        // With the real server back and a network still absent, the retry now succeeds and fills
        // the list.
        retry.performClick();
        List<String> found = Arrays.asList("Backpack Thunder/orbitfern", "Paper Hearts/orbitfern", "Balloon Skies/orbitfern");
        assertEquals(found, rows(list));
        assertEquals(View.GONE, retry.getVisibility());

        // Breaking the server again shows that the same query is answered from the cache, without
        // a request succeeding.
        setServer("http://127.0.0.1:1");
        assertEquals(found, rows(search("orbit")));
        // Going back restores the first result fragment, whose view is made again and must show
        // the same rows once more.
        activity.onBackPressed(); // the first result's view is made again and re-adds its tracks
        shadowOf(getMainLooper()).idle();
        assertEquals(found, rows((ListView) activity.findViewById(R.id.albums_list)));
    }

    @Test
    public void genreKeyListsItsChart() throws Exception {
        // hiphoprap by play count, without the track that is not streamable
        assertEquals(Arrays.asList("Concrete Lullaby/kiro_beatsmith", "Backpack Thunder/orbitfern", "Subway Sermon/kiro_beatsmith",
                "Neon Curbside/dunelark", "Brick Garden Flow/paperkite_audio", "Cold Coffee Bars/mistral_quill",
                "Static Crown/lowtide_collective"), rows(search("HipHopRap")));
    }

    @Test
    public void popupAndLongPressMenusPlayAppendAndAddToPlaylist() throws Exception {
        ListView list = search("kiro");
        assertEquals(3, rows(list).size()); // Concrete Lullaby, Subway Sermon, Distant River
        binding(list, 1).itemMore.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Only visible menu items count, since the menu also holds entries that are hidden for
        // this screen.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).isVisible())
                shown.add(popup.getMenu().getItem(i).getTitle().toString());
        assertEquals(Arrays.asList("Play", "Play all", "Append", "Add to playlist"), shown);
        // Play all from row 1 queues rows 1 and 2.
        popup.getMenu().performIdentifierAction(R.id.audio_list_browser_play_all, 0);
        assertEquals(Arrays.asList("Subway Sermon", "Distant River"), queue(service));
        binding(list, 1).itemMore.performClick();
        // Play queues only the chosen row, replacing the earlier queue.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.audio_list_browser_play, 0);
        binding(list, 0).itemMore.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.audio_list_browser_append, 0);
        // Append then adds row 0 after it.
        assertEquals(Arrays.asList("Subway Sermon", "Concrete Lullaby"), queue(service));

        File playlists = new File(activity.getFilesDir(), "playlists");
        // A name of only whitespace is refused with a toast, and no playlist file may be written.
        addToPlaylist(list, 2, " ");
        assertEquals("The playlist needs a name", ShadowToast.getTextOfLatestToast());
        assertFalse(playlists.exists() && playlists.list().length > 0);
        addToPlaylist(list, 2, "Road Mix");
        assertEquals("Added to Road Mix", ShadowToast.getTextOfLatestToast());
        // The saved file is an M3U with one EXTINF entry: the duration, then artist and title,
        // then the stream URL on the next line.
        assertEquals("#EXTM3U\n#EXTINF:349,kiro_beatsmith - Distant River\n" + server.baseUrl()
                + "/tracks/481317/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID\n",
                new String(Files.readAllBytes(new File(playlists, "Road Mix.m3u").toPath()), "utf-8"));
    }
}
