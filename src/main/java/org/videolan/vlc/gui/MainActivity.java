/*
 * Shows one fragment at a time in main_container: the trending videos on a fresh start, then one
 * search result fragment per search, each pushed on the back stack so Back returns to the previous
 * list. The options menu opens the other screens by numbered item ids.
 */
package org.videolan.vlc.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import net.xy.freemusic.R;
import net.xy.freemusic.youtube.WebActivity;

import org.videolan.vlc.gui.audio.FreeMusicSearchResultFragment;
import org.videolan.vlc.media.youtube.MusicVideoActivity;
import org.videolan.vlc.media.youtube.YoutubeTopVideosFragment;

import util.lockscreen.SettingActivity;

/**
 * The launcher: trending videos, a search field for music, and a menu with the music videos, the
 * web view and the lock-screen settings.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new YoutubeTopVideosFragment()).commit();
        }
        ((EditText) findViewById(R.id.search_field)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action searches, whatever its id, and the action is reported as
                // handled.
                search(v.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * Lists the tracks found for the query; a genre key such as HipHopRap lists that genre's chart.
     */
    void search(String query) {
        // A query of only spaces is trimmed to empty by the caller and changes nothing.
        if (query.isEmpty())
            return;
        Bundle args = new Bundle();
        args.putString("query", query);
        FreeMusicSearchResultFragment fragment = new FreeMusicSearchResultFragment();
        fragment.setArguments(args);
        // Each search adds one back-stack entry, so Back pops to whichever list was shown before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 to 3 must match the checks in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "Music videos");
        menu.add(Menu.NONE, 2, Menu.NONE, "YouTube channel");
        menu.add(Menu.NONE, 3, Menu.NONE, "Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, MusicVideoActivity.class));
            return true;
        } else if (item.getItemId() == 2) {
            WebActivity.goSearch(this);
            return true;
        } else if (item.getItemId() == 3) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        // Ids other than 1 to 3 go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
