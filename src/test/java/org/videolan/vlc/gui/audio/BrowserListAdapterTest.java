/*
 * Robolectric tests for the rows that the song-list adapters build, checked by walking each row's
 * view tree. The first test starts the app's test API server, binds the playback service and opens
 * the search-result screen with songs passed as an intent extra. It then checks titles, subtitles,
 * more buttons, the popup listener and the cover loaded from the served artwork. The second test
 * puts the YouTube adapter into a bare ListView in a plain activity. It shows that the more button
 * stays hidden until a context popup listener is set.
 */
package org.videolan.vlc.gui.audio;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.xy.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.media.MediaWrapper;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserListAdapterTest {

    /**
     * Single-element array, so the listener lambdas can record the clicked position while the
     * variable stays effectively final; -1 means no click has reached the listener yet.
     */
    private final int[] clicked = {-1};

    /**
     * Each track gets its own location, built from n, so rows are told apart by URI; title, artist
     * and artwork may be null to exercise the hidden-subtitle and no-cover cases.
     */
    private static MediaWrapper media(int n, String title, String artist, String artwork) {
        MediaWrapper m = new MediaWrapper(Uri.parse("http://host/track/" + n));
        m.setTitle(title);
        m.setArtist(artist);
        m.setArtworkURL(artwork);
        return m;
    }

    /** Row i shows title, subtitle (null: hidden), the footer, and the more button only when more. */
    private static View assertRow(ListView list, int i, String title, String subtitle, boolean more) {
        // Expected layout: the row holds a top group and then a footer; the top group's second
        // child holds the title and subtitle, and its third child is the more button.
        ViewGroup row = (ViewGroup) list.getChildAt(i);
        ViewGroup top = (ViewGroup) row.getChildAt(0);
        ViewGroup texts = (ViewGroup) top.getChildAt(1);
        TextView t = (TextView) texts.getChildAt(0), s = (TextView) texts.getChildAt(1);
        assertEquals(title, t.getText().toString());
        // Long titles must be cut with an ellipsis at the end rather than wrap.
        assertEquals(TextUtils.TruncateAt.END, t.getEllipsize());
        assertEquals(subtitle == null ? View.GONE : View.VISIBLE, s.getVisibility());
        if (subtitle != null)
            assertEquals(subtitle, s.getText().toString());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        View moreButton = top.getChildAt(2);
        assertEquals(more ? View.VISIBLE : View.GONE, moreButton.getVisibility());
        // The adapter stores the row position in the button's tag, which is how a click is mapped
        // back to a row.
        assertEquals(i, moreButton.getTag());
        return moreButton;
    }

    @Test
    public void freeMusicRowsInSongListScreen() throws Exception {
        ApiServer server = TestUtil.startServer();
        try {
            String artwork = server.baseUrl() + "/img/artwork/480108.png";
            ArrayList<MediaWrapper> songs = new ArrayList<>(Arrays.asList(
                    media(0, "Neon Curbside", "dunelark", artwork), media(1, null, "", null), media(2, "Solo", null, null)));
            Application app = RuntimeEnvironment.getApplication();
            // Binding the screen needs a service, so Robolectric is told to answer a bind to
            // PlaybackService with the binder of a service it set up itself.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                    Robolectric.setupService(PlaybackService.class).onBind(null));
            Activity activity = Robolectric.buildActivity(FreeMusicSearchResultActivity.class,
                    new Intent(app, FreeMusicSearchResultActivity.class).putExtra("song", songs)).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.albums_list);
            // Lets posted layout work run so the ListView has created its child rows before they
            // are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, list.getChildCount());
            assertRow(list, 0, "Neon Curbside", "dunelark", true);
            // A null title shows as an empty string, and an empty artist hides the subtitle just
            // as a null one does.
            assertRow(list, 1, "", null, true);
            View more = assertRow(list, 2, "Solo", null, true);

            // the more button opens the screen's popup menu, for the row in its tag
            more.performClick();
            // With the screen's own listener still installed, the click opens a popup menu.
            assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
            AudioBrowserListAdapter adapter = (AudioBrowserListAdapter) list.getAdapter();
            // Replacing the listener redirects later clicks to this lambda, which records the row
            // position read from the button tag.
            adapter.setContextPopupMenuListener((anchor, position) -> clicked[0] = position);
            more.performClick();
            assertEquals(2, clicked[0]);

            // the cover shows the served artwork (RGB_565, so compare the top bits)
            final ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.media_cover);
            // The mask keeps the top 5, 6 and 5 bits of red, green and blue, the precision a 565
            // bitmap keeps, so the pixel decoded here and the pixel drawn on the device compare
            // equal.
            final int served = ImageIO.read(new URL(artwork)).getRGB(0, 0) & 0xF8FCF8;
            // The artwork loads asynchronously, so the test polls until the drawable is a bitmap
            // whose first pixel matches.
            TestUtil.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
                    && (((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) & 0xF8FCF8) == served);
        } finally {
            server.stop();
        }
    }

    @Test
    public void youtubeRowsInPlainActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        YoutubeBrowserListAdapter adapter = new YoutubeBrowserListAdapter(activity);
        list.setAdapter(adapter);
        // The second track has no artist, so its subtitle must be hidden.
        adapter.addMedias(Arrays.asList(media(0, "Alpha", "Artist A", null), media(1, "Beta", null, null)));
        shadowOf(Looper.getMainLooper()).idle();
        // With no popup listener set, the YouTube adapter hides every more button.
        assertRow(list, 0, "Alpha", "Artist A", false);
        assertRow(list, 1, "Beta", null, false);

        adapter.setContextPopupMenuListener((anchor, position) -> clicked[0] = position);
        // The listener alone does not change rows already drawn; the data-changed notice and an
        // idle looper rebind them, so the buttons now show.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(list, 0, "Alpha", "Artist A", true);
        // Clicking row 1's button passes position 1 to the listener.
        assertRow(list, 1, "Beta", null, true).performClick();
        assertEquals(1, clicked[0]);
    }
}
