package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * Null is ignored, and any IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream and returns the byte count. Both streams are
     * closed afterwards, even if reading or writing throws.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bArr = new byte[1024];
        long j = 0;
        try {
            while (true) {
                int read = inputStream.read(bArr, 0, 1024);
                if (read != -1) {
                    j += (long) read;
                    outputStream.write(bArr, 0, read);
                } else {
                    return j;
                }
            }
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }
}
