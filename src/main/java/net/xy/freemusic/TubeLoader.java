/*
 * Lazily loads playlist groups from the bundled "tube" asset: AESUtil decrypts it, GZipUtils
 * decompresses it, and Gson parses it as a JSON array of PlayListGroup. The result is cached in a
 * static list and reused on later calls.
 */
package net.xy.freemusic;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import net.xy.freemusic.data.PlayListGroup;
import net.xy.freemusic.data.Playlist;

import org.videolan.vlc.VLCApplication;

public final class TubeLoader {

  public static List<PlayListGroup> playListGroups;

  public static List<Playlist> getPlaylists(int position) {
    // Loading runs only while the cache is null or empty, so a failed load is tried again on the
    // next call.
    if (playListGroups == null || playListGroups.size() <= 0) {
      try {
        InputStream is = VLCApplication.getAppContext().getAssets().open("tube");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] data = null;
        if (AESUtil.decrypt(is, os)) {
          data = os.toByteArray();
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        os = new ByteArrayOutputStream();
        GZipUtils.decompress(bin, os);
        data = os.toByteArray();
        os.flush();
        os.close();
        bin.close();

        bin = new ByteArrayInputStream(data);
        InputStreamReader isr = new InputStreamReader(bin);
        JsonReader reader = new JsonReader(isr);
        PlayListGroup[] playListGroup = new Gson().fromJson(reader, PlayListGroup[].class);
        // Arrays.asList gives a fixed-size list backed by the parsed array.
        playListGroups = Arrays.asList(playListGroup);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // position indexes the group list, and an out-of-range value throws IndexOutOfBoundsException.
    return playListGroups.get(position).getPlayLists();
  }
}
