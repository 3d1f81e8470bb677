/*
 * Stream helpers: one closes a stream without throwing, the other copies one stream into another
 * in 1024-byte chunks.
 */
package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the number of bytes copied. Both streams are closed in the finally block even when
     * read or write throws, so callers cannot reuse them.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        long total = 0;
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                // read returns -1 only at end of stream, and a 0-byte read just loops again.
                if (read != -1) {
                    total += read;
                    outputStream.write(buffer, 0, read);
                } else {
                    return total;
                }
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }
}
