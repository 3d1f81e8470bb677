/*
 * A playlist entry (id, title, preview, item count) that can be passed through a Parcel. Its
 * identity is the id alone.
 */
package net.xy.freemusic.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Playlist implements Parcelable {
  private String id;
  private String title;
  private String preview;
  private int itemCount;

  /**
   * Rebuilds instances through the Parcel constructor, which must read fields in the same order
   * writeToParcel writes them.
   */
  public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
    public final Playlist createFromParcel(Parcel source) {
      return new Playlist(source);
    }

    public final Playlist[] newArray(int size) {
      return new Playlist[size];
    }
  };

  public final String getId() {
    return id;
  }

  public final String getTitle() {
    return title;
  }

  public final String getPreview() {
    return preview;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(preview);
    dest.writeInt(itemCount);
  }

  /**
   * Reads id, title, preview, then itemCount, mirroring writeToParcel. Changing one order without
   * the other shifts every field.
   */
  public Playlist(Parcel in) {
    this.id = in.readString();
    this.title = in.readString();
    this.preview = in.readString();
    this.itemCount = in.readInt();
  }

  public Playlist() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Playlist playlist = (Playlist) o;

    // Playlists are equal when their ids match, both null included, and title and count are
    // ignored. hashCode uses the same id, so equal objects hash alike.
    return id != null ? id.equals(playlist.id) : playlist.id == null;
  }

  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "Playlist{" +
            "id='" + id + '\'' +
            ", title='" + title + '\'' +
            ", preview='" + preview + '\'' +
            ", itemCount=" + itemCount +
            '}';
  }
}
