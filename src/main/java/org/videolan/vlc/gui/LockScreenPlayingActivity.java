/*
 * Shows a full-screen panel over the lock screen with the clock, the date, the current track and
 * previous, play-pause and next controls for the running PlaybackService. onCreate builds the
 * views and opens a screen-wide drawer; closing that drawer ends the activity. onStart registers
 * one receiver for minute ticks and one for the music state broadcast, and onStop unregisters
 * both. The receivers and the initial calls refresh the views through setTimeAndDate and
 * updateMusicState. If no service instance exists when the activity starts, it finishes.
 */
package org.videolan.vlc.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import net.xy.freemusic.R;

import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.audio.AudioPlayer;
import util.lockscreen.SettingActivity;

public class LockScreenPlayingActivity extends FragmentActivity {
    /**
     * Indexed by DAY_OF_WEEK - 1, which spans 0 to 6 for Sunday to Saturday, so setTimeAndDate
     * never reaches the eighth entry.
     */
    public static String[] weekdayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"};
    /**
     * Indexed by Calendar.MONTH, 0 for January to 11 for December; a GregorianCalendar never
     * reaches the thirteenth entry.
     */
    public static String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December", "January"};
    private LinearLayout adContainer;
    private TextView artist;
    private ImageView coverImage;
    private TextView dateTV;
    /**
     * Null until onStart finds a running instance; each control and updateMusicState checks it
     * before use.
     */
    PlaybackService musicService;
    private ImageView nextImage;
    private ImageView playImage;
    private ImageView prevImage;
    private TextView songTitle;
    private TextView time;
    private BroadcastReceiver musicStateBroadcast;
    private BroadcastReceiver timeBroadcast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window appear over the keyguard and dismiss it, in full screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_screen_playing);
		adContainer = (LinearLayout) findViewById(R.id.ad_container);
		time = (TextView) findViewById(R.id.time);
		dateTV = (TextView) findViewById(R.id.date);
		findViewById(R.id.slide_to_unlock).setSelected(true);
		prevImage = (ImageView) findViewById(R.id.prev);
		prevImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				if (musicService != null) {
					// Exceptions from the service are printed and dropped, so a failing control
					// leaves the screen open.
					try {
						musicService.previous();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		playImage = (ImageView) findViewById(R.id.play);
		playImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				if (musicService != null) {
					try {
						if (musicService.isPlaying()) {
							musicService.pause();
						} else {
							musicService.play();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		nextImage = (ImageView) findViewById(R.id.next);
		nextImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				if (musicService != null) {
					try {
						musicService.next();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		coverImage = (ImageView) findViewById(R.id.cover);
		songTitle = (TextView) findViewById(R.id.song_name);
		artist = (TextView) findViewById(R.id.artist);
		setTimeAndDate();
		try {
			// The drawer is widened to the full screen width and opened at the end edge, and its
			// listener finishes the activity once it closes.
			DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
			View drawer = findViewById(R.id.drawer);
			int w = getResources().getDisplayMetrics().widthPixels;
			DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
			params.width = w;
			drawer.setLayoutParams(params);
			dl.openDrawer(Gravity.END);
			dl.setDrawerListener(new DrawerLayout.DrawerListener() {
				public final void onDrawerStateChanged(int newState) {
				}

				public final void onDrawerSlide(View drawerView, float slideOffset) {
				}

				public final void onDrawerOpened(View drawerView) {
				}

				public final void onDrawerClosed(View drawerView) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		AudioPlayer.NativeAdSlot.fill(this, this.adContainer, true);
	}

    /**
     * Only the setting view reacts: it opens SettingActivity and closes this screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                return;
            default:
                return;
        }
    }

    protected void onStart() {
        super.onStart();
        this.timeBroadcast = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                LockScreenPlayingActivity.this.setTimeAndDate();
            }
        };
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime
        // like this one.
        registerReceiver(this.timeBroadcast, new IntentFilter(Intent.ACTION_TIME_TICK));
        this.musicService = null;
        // Looked up only when hasInstance reports one; otherwise musicService stays null and the
        // activity finishes below.
        if (PlaybackService.hasInstance()) {
            this.musicService = PlaybackService.get(this);
        }
        this.musicStateBroadcast = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                LockScreenPlayingActivity.this.updateMusicState();
            }
        };
        registerReceiver(this.musicStateBroadcast, new IntentFilter("music.play.state.change"));
        // Runs before the null check and does nothing when there is no service.
        updateMusicState();
        if (this.musicService == null) {
            finish();
        }
    }

    public final void setTimeAndDate() {
        // Names come from the arrays above, not the locale; Locale.US only sets the calendar
        // rules.
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault(), Locale.US);
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder timeString = new StringBuilder();
        // Example: 9:07 in the morning gives "09:07"; hours use the 24-hour field.
        appendTwoDigits(timeString, calendar.get(Calendar.HOUR_OF_DAY));
        timeString.append(':');
        appendTwoDigits(timeString, calendar.get(Calendar.MINUTE));
        this.time.setText(timeString.toString());
        StringBuilder date = new StringBuilder();
        // Example: Tuesday 5 March gives "Tuesday,March 05 ", with no space after the comma and a
        // trailing space.
        date.append(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        date.append(',');
        date.append(monthNames[calendar.get(Calendar.MONTH)]);
        date.append(' ');
        appendTwoDigits(date, calendar.get(Calendar.DAY_OF_MONTH));
        date.append(' ');
        this.dateTV.setText(date.toString());
    }

    /**
     * Pads values 0 to 9 with a leading zero; larger values are appended as they are.
     */
    private static void appendTwoDigits(StringBuilder sb, int value) {
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
    }

    final void updateMusicState() {
        if (this.musicService != null) {
            String trackName = this.musicService.getTrackName();
            this.songTitle.setText(trackName == null ? "" : trackName);
            String artistName = this.musicService.getArtistName();
            String albumName = this.musicService.getAlbumName();
            // Artist "A" and album "B" give "A -- B"; an empty artist falls back to the album
            // alone; both null give "".
            if (!TextUtils.isEmpty(artistName)) {
                if (!TextUtils.isEmpty(albumName)) {
                    artistName = artistName + " -- " + albumName;
                }
            } else {
                artistName = albumName;
            }
            if (artistName == null) {
                artistName = "";
            }
            this.artist.setText(artistName);
            // The icon shows the action a tap will take: pause while playing, play otherwise.
            this.playImage.setImageResource(this.musicService.isPlaying() ? R.drawable.ic_pause_w : R.drawable.ic_play_w);
            Bitmap bm = this.musicService.getBitmap();
            if (bm != null) {
                this.coverImage.setImageBitmap(bm);
                this.coverImage.setVisibility(View.VISIBLE);
                return;
            }
            // INVISIBLE keeps the cover's space in the layout when there is no bitmap.
            this.coverImage.setVisibility(View.INVISIBLE);
        }
    }

    public void onStop() {
        // Mirrors the two registrations in onStart, which creates both receivers anew on each
        // start.
        unregisterReceiver(this.musicStateBroadcast);
        unregisterReceiver(this.timeBroadcast);
        super.onStop();
    }
}
