/*
 * Unpacks a gzip stream into an output stream through an 8192-byte buffer, stopping once a read
 * returns no bytes.
 */
package net.xy.freemusic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public final class GZipUtils {

    /**
     * Writes the gunzipped bytes of is to os and closes is.
     */
    public static void decompress(InputStream is, OutputStream os) throws Exception {
        GZIPInputStream gis = new GZIPInputStream(is);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = gis.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } finally {
            // Closing the gzip stream also closes is, even when a write throws; os stays open for
            // the caller.
            gis.close();
        }
    }
}
