/*
 * Plain holder of a track's fields, with getters and setters and a Parcelable creator that
 * rebuilds it field by field. The location is fixed at construction; every other field stays null
 * or zero until set.
 */
package org.videolan.vlc.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One playable track: its location and what the lists and the player show of it. The location is
 * kept as text, so the wrapper travels both in a Parcel and through Java serialization.
 */
public class MediaWrapper implements Parcelable, Serializable {

    /**
     * Final and taken from Uri.toString; the list adapter compares it to tell tracks apart.
     */
    private final String mLocation;
    private String mTitle;
    private String mDisplayTitle;
    private String mArtist;
    private String mArtworkURL;
    /**
     * The playlist writer divides this by 1000 to get seconds.
     */
    private long mTime;

    public MediaWrapper(Uri uri) {
        mLocation = uri.toString();
    }

    public String getLocation() {
        return mLocation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDisplayTitle(String displayTitle) {
        mDisplayTitle = displayTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getArtworkURL() {
        return mArtworkURL;
    }

    public void setArtworkURL(String artworkURL) {
        mArtworkURL = artworkURL;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeString(mLocation);
        dest.writeString(mTitle);
        dest.writeString(mDisplayTitle);
        dest.writeString(mArtist);
        dest.writeString(mArtworkURL);
        dest.writeLong(mTime);
    }

    public static final Parcelable.Creator<MediaWrapper> CREATOR = new Parcelable.Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel in) {
            // The location goes back through Uri.parse and the constructor, because mLocation is
            // final and can be set only there.
            MediaWrapper media = new MediaWrapper(Uri.parse(in.readString()));
            // The creator is inside the class, so it can set the private fields directly without
            // setters.
            media.mTitle = in.readString();
            media.mDisplayTitle = in.readString();
            media.mArtist = in.readString();
            media.mArtworkURL = in.readString();
            media.mTime = in.readLong();
            return media;
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}
