// Stand-in for the YouTube Android Player API: the base activity of player screens. The
// fragment-based player needs nothing from it, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
