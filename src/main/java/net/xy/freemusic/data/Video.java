/*
 * A video entry with its parent playlist id and a checked flag, parcelable and cloneable. Equality
 * and hashing use only the id.
 */
package net.xy.freemusic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable,Cloneable {
  private String id;
  private String title;
  private String preview;
  private String viewCount;
  private String rating;
  private String duration;
  private String playListId;
  private boolean isChecked;

  public static final Creator<Video> CREATOR = new Creator<Video>() {
    public final Video createFromParcel(Parcel source) {
      return new Video(source);
    }

    public final Video[] newArray(int size) {
      return new Video[size];
    }
  };

  /**
   * Field order must match writeToParcel exactly. The boolean is read as one byte, where any
   * nonzero value means checked.
   */
  public Video(Parcel in) {
    this.id = in.readString();
    this.title = in.readString();
    this.preview = in.readString();
    this.viewCount = in.readString();
    this.rating = in.readString();
    this.duration = in.readString();
    this.playListId = in.readString();
    this.isChecked = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(preview);
    dest.writeString(viewCount);
    dest.writeString(rating);
    dest.writeString(duration);
    dest.writeString(playListId);
    // The flag is written as a byte, 1 or 0, because the constructor reads it back with readByte.
    dest.writeByte((byte) (isChecked ? 1 : 0));
  }

  public Video() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Video video = (Video) o;

    // Equal ids, or both null, make two videos equal even when title or isChecked differ.
    return id != null ? id.equals(video.id) : video.id == null;
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone copies fields shallowly, so the copy refers to the same String objects.
    return super.clone();
  }
}
