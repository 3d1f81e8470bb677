/*
 * A named group of playlists, filled by Gson from the fields playLists and groupName.
 */
package net.xy.freemusic.data;

import java.util.List;

public class PlayListGroup {
  private List<Playlist> playLists;
  private String groupName;

  public final List<Playlist> getPlayLists() {
    return playLists;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PlayListGroup that = (PlayListGroup) o;

    // Equality ignores the case of the group name, so "Rock" equals "rock".
    return groupName.equalsIgnoreCase(that.groupName);
  }
}
