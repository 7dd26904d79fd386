// Stand-in for the afinal library's utils.Utils (not served by any registry): where FinalBitmap
// keeps its disk cache.
package net.tsz.afinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

    /**
     * The external cache dir while storage is mounted, otherwise the internal one; the image cache
     * is its "afinal" folder (Processor24 moves the files of the cache root into it), with
     * uniqueName appended.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? getExternalCacheDir(context).getPath() : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + "afinal" + File.separator + uniqueName);
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
