/*
 * Holds one SoundCloud track's fields and can be passed between Android components as a Parcelable
 * or written through Java serialization. writeToParcel and the CREATOR move the fields in one
 * fixed order, so each read in createFromParcel picks up the value written at the same position.
 */
package org.videolan.vlc.media.soundcloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Track implements Parcelable, Serializable {

    public String id;
    public String title;
    public String username;
    public String artworkUrl;

    public String streamUrl;
    public String permalinkUrl;
    public long playbackCount;
    public long likesCount;
    public long duration;

    public String lastPlayTime;

    public String addFavoritesTime;

    public Track() {
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and longs, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values without names, so adding a field means writing it and reading it
        // back at the same position in both methods.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(username);
        dest.writeString(artworkUrl);

        dest.writeString(streamUrl);
        dest.writeString(permalinkUrl);
        dest.writeLong(playbackCount);
        dest.writeLong(likesCount);
        dest.writeLong(duration);

        dest.writeString(lastPlayTime);
        dest.writeString(addFavoritesTime);

    }

    /**
     * Android uses this to rebuild a Track from a parcel; the reads below must stay in the same
     * order as writeToParcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track track = new Track();
            track.id = in.readString();
            track.title = in.readString();
            track.username = in.readString();
            track.artworkUrl = in.readString();

            track.streamUrl = in.readString();
            track.permalinkUrl = in.readString();
            track.playbackCount = in.readLong();
            track.likesCount = in.readLong();
            track.duration = in.readLong();

            track.lastPlayTime = in.readString();
            track.addFavoritesTime = in.readString();

            return track;
        }

        @Override
        public Track[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Track[size];
        }
    };

}
