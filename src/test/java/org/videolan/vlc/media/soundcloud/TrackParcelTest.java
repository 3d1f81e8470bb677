/*
 * Checks that a Track written to a Parcel and read back through its CREATOR keeps each listed
 * field.
 */
package org.videolan.vlc.media.soundcloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.xy.freemusic.data.ParcelTest.assertRoundTrip;

@RunWith(RobolectricTestRunner.class)
public class TrackParcelTest {

    @Test
    public void keepsEveryFieldInOrder() {
        // Every field gets a distinct value, so a swapped read order would show up as a mismatch.
        assertRoundTrip("{id:'480108',title:'Neon Curbside',username:'dunelark',artworkUrl:'a.png',streamUrl:'s',"
                + "permalinkUrl:'p',playbackCount:1017021,likesCount:42,duration:256660,lastPlayTime:'t1',"
                + "addFavoritesTime:'t2'}", Track.class, Track.CREATOR);
    }
}
