/*
 * On construction, creates a "hot" directory under the external cache directory and stores the
 * context and the value 600000 as expiredTime.
 */
package org.videolan.vlc.media.youtube.model;

import android.content.Context;

import java.io.File;

public final class FilePersistence  {
    private int expiredTime;
    private File cacheDir;
    private Context context;
    public FilePersistence(Context context) {
        this.context = context;
        this.expiredTime = 600000;

        this.cacheDir = new File(context.getExternalCacheDir(), "hot");
        cacheDir.mkdirs();
    }
}
