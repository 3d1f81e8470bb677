/*
 * Builds a dialog with a name field. Save passes the trimmed name and the tracks from the
 * arguments to save, which appends M3U entries to a file named after the playlist and returns the
 * text shown in a toast. Cancel writes nothing.
 */
package org.videolan.vlc.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.videolan.vlc.media.MediaWrapper;

/**
 * Asks for a name and saves the tracks of "PLAYLIST_TRACKS" as an M3U playlist in the app's
 * playlists folder.
 */
public class SavePlaylistDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold PLAYLIST_TRACKS when the dialog is created.
        final ArrayList<MediaWrapper> tracks = getArguments().getParcelableArrayList("PLAYLIST_TRACKS");
        final EditText name = new EditText(getActivity());
        name.setSingleLine();
        name.setHint("Playlist name");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Add to playlist")
                .setView(name)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = save(getActivity(), name.getText().toString().trim(), tracks);
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
    }

    private static File playlistFile(Context context, String name) {
        // The name is used as given: "Road" becomes playlists/Road.m3u under the app's files
        // folder.
        return new File(new File(context.getFilesDir(), "playlists"), name + ".m3u");
    }

    /**
     * Appends the tracks to the named playlist, created when new, and returns the message to show.
     * An empty name saves nothing.
     */
    static String save(Context context, String name, ArrayList<MediaWrapper> tracks) {
        if (name.isEmpty())
            return "The playlist needs a name";
        File file = playlistFile(context, name);
        // Creates the folder on first save; if it cannot be made, opening the file fails and the
        // error message is returned.
        file.getParentFile().mkdirs();
        // Must be read before the stream is opened, because opening in append mode creates the
        // file; only a new file gets the header.
        boolean isNew = !file.exists();
        try {
            // Append mode keeps existing entries, so saving the same tracks twice lists them
            // twice.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8");
            try {
                if (isNew)
                    writer.write("#EXTM3U\n");
                for (MediaWrapper track : tracks) {
                    // Integer division turns the time into whole seconds, so 215400 becomes 215.
                    writer.write("#EXTINF:" + track.getTime() / 1000 + "," + track.getArtist() + " - " + track.getTitle() + "\n");
                    writer.write(track.getLocation() + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // An IOException returns a message instead of throwing, and entries written before the
            // failure stay in the file.
            return "Cannot save the playlist";
        }
        return "Added to " + name;
    }
}
