/*
 * Runs the launcher's trending list under Robolectric against a local API server from TestUtil,
 * reading rows back through the RecyclerView and its layout manager. launch builds MainActivity
 * and takes the fragment from its main container, text reads a row's TextView, and started drains
 * the queue of started activities to find one intent. The first test waits for the first page,
 * then scrolls and lays the list out by hand to page on, then shares and taps a row. The second
 * test first has nothing answering, flips the shadow network state, and retries through the panel.
 */
package org.videolan.vlc.media.youtube;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import net.xy.freemusic.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.TestUtil;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.gui.MainActivity;
import org.videolan.vlc.media.youtube.common.HotElementUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trending list on the launcher's first screen. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTopVideosFragmentTest {

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView, and with a
     * NullPointerException if the row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The last started activity of this action or class, skipping others (the app's ad). */
    static Intent started(String what) {
        // Each call consumes the queue up to and including its match, so a later call only sees
        // activities started after that match; null means the queue ran empty without one.
        Intent i;
        // && binds tighter than ||, so the component's class name is only compared when the intent
        // has a component.
        while ((i = shadowOf(VLCApplication.getAppContext()).getNextStartedActivity()) != null)
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
                return i;
        return null;
    }

    static YoutubeTopVideosFragment launch() {
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // when it is looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (YoutubeTopVideosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Rows with their texts and thumbnail, the footer while a page loads, paging up to the page
     * without nextPageToken (16 + 16 + 8), then share and tap. */
    @Test
    public void listsPagesSharesAndOpensPlayer() throws Exception {
        // Stopped in finally so a failed assertion does not leave the server running into the next
        // test.
        ApiServer server = TestUtil.startServer();
        try {
            YoutubeTopVideosFragment fragment = launch();
            RecyclerView list = fragment.recyclerView;
            // Item counts are rows plus one footer item: 16 + 1 here, then 32 + 1 and 40 + 1
            // below.
            TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 17);
            View row = list.getLayoutManager().findViewByPosition(0);
            assertEquals("Tin Roof Rain", text(row, R.id.title));
            assertEquals("Lumen Harbor Music", text(row, R.id.channel));
            assertEquals("14:55", text(row, R.id.duration));
            assertEquals("8,923,542 views", text(row, R.id.video_views));
            // The expected age comes from the same helper, so the assertion holds whatever the
            // current time.
            assertEquals(HotElementUtil.createPublishedAtString(new DateTime("2026-01-07T08:15:00Z")), text(row, R.id.publish_time));
            ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
            // the largest (high, 128 px) replaces the placeholder
            TestUtil.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 128);

            // The counts each scroll should reach: the second page gives 33 items, the third 41.
            for (int rows : new int[]{33, 41}) {
                list.scrollBy(0, 100000);
                // Checked right after the scroll, so the scroll itself must have started the next
                // load.
                assertTrue(fragment.trendDataSource.isLoading());
                // Measuring and laying out by hand makes the list place the footer view; without
                // it findViewByPosition may return null.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                int footer = list.getAdapter().getItemCount() - 1;
                assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(footer).getVisibility());
                TestUtil.waitUntil(() -> !fragment.trendDataSource.isLoading());
                assertEquals(rows, list.getAdapter().getItemCount());
            }
            // no nextPageToken: no more loads
            list.scrollBy(0, 100000);
            // A fourth page is never asked for, so loading stays false and the count stays 41.
            assertFalse(fragment.trendDataSource.isLoading());
            assertEquals(41, list.getAdapter().getItemCount());

            list.scrollToPosition(0);
            // Waits until scrolling back has laid out row 1 again before using it.
            TestUtil.waitUntil(() -> list.getLayoutManager().findViewByPosition(1) != null);
            row = list.getLayoutManager().findViewByPosition(1);
            row.findViewById(R.id.online_item_share).performClick();
            assertEquals("Lost Umbrella Mystery https://www.youtube.com/watch?v=V81rkmghzem",
                    started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
            // Tapping the row starts the player and stores the tapped video on the application.
            row.performClick();
            assertNotNull(started(YoutubePlayerActivity.class.getName()));
            assertEquals("V81rkmghzem", VLCApplication.getAppContext().playerVideoElement.getId());
        } finally {
            server.stop();
        }
    }

    /** Server down and nothing listed: retry panel, with the network notice only when offline; a
     * tap on it loads again. */
    @Test
    public void retryPanelLoadsAgain() throws Exception {
        // Starting and at once stopping the server leaves nothing answering, so the first load
        // fails.
        TestUtil.startServer().stop();
        ApiServer server = null;
        try {
            // The current network info is kept so it can be restored after the offline part.
            ConnectivityManager cm = (ConnectivityManager) VLCApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // No active network makes the app look offline, which is what shows the networkNeeded
            // notice.
            shadowOf(cm).setActiveNetworkInfo(null);
            YoutubeTopVideosFragment fragment = launch();
            TestUtil.waitUntil(() -> fragment.retryLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, fragment.networkNeeded.getVisibility());

            // Back online but with the server still down: the retry shows loading, fails again,
            // and the notice stays hidden.
            shadowOf(cm).setActiveNetworkInfo(network);
            fragment.retryLayout.performClick();
            assertEquals(View.VISIBLE, fragment.loadingLayout.getVisibility());
            TestUtil.waitUntil(() -> fragment.retryLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, fragment.networkNeeded.getVisibility());

            server = TestUtil.startServer();
            fragment.retryLayout.performClick();
            // With the server up, the retry fills the first page (16 rows plus footer) and the
            // panel is hidden.
            TestUtil.waitUntil(() -> fragment.recyclerView.getAdapter().getItemCount() == 17);
            assertEquals(View.GONE, fragment.retryLayout.getVisibility());
        } finally {
            // Null when the test failed before the server was started.
            if (server != null)
                server.stop();
        }
    }
}
