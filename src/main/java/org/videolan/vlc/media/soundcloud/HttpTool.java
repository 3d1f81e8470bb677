package org.videolan.vlc.media.soundcloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpTool {

    /**
     * Reads the stream to its end, closes it and decodes it with the given charset.
     */
    public static String readData(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
