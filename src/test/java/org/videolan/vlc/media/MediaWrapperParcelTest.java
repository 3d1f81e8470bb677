/*
 * Checks that MediaWrapper written to a Parcel and read back through its CREATOR keeps each listed
 * field.
 */
package org.videolan.vlc.media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.xy.freemusic.data.ParcelTest.assertRoundTrip;

@RunWith(RobolectricTestRunner.class)
public class MediaWrapperParcelTest {

    @Test
    public void keepsEveryFieldInOrder() {
        // The fields are given as single-quoted JSON-like text; mTime is larger than an int can
        // hold, so a long must survive the round trip.
        assertRoundTrip("{mLocation:'http://host/tracks/1/stream',mTitle:'Title',mDisplayTitle:'Display',"
                + "mArtist:'Artist',mArtworkURL:'http://host/1.png',mTime:123456789012}", MediaWrapper.class, MediaWrapper.CREATOR);
    }
}
