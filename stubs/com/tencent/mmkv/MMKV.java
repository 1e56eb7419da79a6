// Stand-in for Tencent MMKV (com.tencent:mmkv is served, but its native library is built for
// Android only and can't load here): only initialize and defaultMMKV, which the library calls.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;

public class MMKV {
    private static String rootDir;
    private static MMKV defaultInstance;

    /** Sets up the root folder, filesDir/mmkv, and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    /** The default instance; throws IllegalStateException before initialize. */
    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize(Context) has not been called");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV();
        }
        return defaultInstance;
    }
}
