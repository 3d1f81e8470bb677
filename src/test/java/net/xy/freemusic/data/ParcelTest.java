/*
 * Checks that Video and Playlist survive a trip through an Android Parcel. assertRoundTrip builds
 * a value from JSON with Gson, writes it, rewinds, reads it back with the type's CREATOR and
 * compares both values as JSON, so a field that is skipped or read in another order shows up.
 */
package net.xy.freemusic.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /** Parcels the value built from json, reads it back whole and compares every field (also used by
     * the parcel tests of Track and MediaWrapper). */
    public static <T extends Parcelable> void assertRoundTrip(String json, Class<T> type, Parcelable.Creator<T> creator) {
        Gson gson = new Gson();
        T value = gson.fromJson(json, type);
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The read starts where the position stands, so without the rewind the creator would read
        // past the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // No bytes may be left over, which catches a field that is written but never read back.
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        assertEquals(gson.toJson(value), gson.toJson(copy));
    }

    @Test
    public void videoAndPlaylistKeepEveryField() {
        assertRoundTrip("{id:'v1',title:'Song',preview:'http://p/v1.png',viewCount:'1200',rating:'4.5',"
                + "duration:'PT4M5S',playListId:'pl7',isChecked:true}", Video.class, Video.CREATOR);
        // Leaving out preview, counts, rating and playlist id checks that null strings and false
        // also come back unchanged.
        assertRoundTrip("{id:'v2',title:'Other',duration:'PT1M',isChecked:false}", Video.class, Video.CREATOR);
        assertRoundTrip("{id:'pl7',title:'Chill',preview:'http://p/pl7.png',itemCount:12}", Playlist.class, Playlist.CREATOR);
    }
}
