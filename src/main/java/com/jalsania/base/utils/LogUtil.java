/*
 * Wraps the Mars xlog library: init loads its native libraries, installs an Xlog implementation
 * and opens a file appender under the app's files directory. After that, e and i forward messages
 * to it, with the tag defaulting to BaseLib. Call init before logging.
 */
package com.jalsania.base.utils;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class LogUtil {
    private static final String TAG = "BaseLib";

    public static void init(Context context, boolean debug) {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
            final String logPath = context.getFilesDir().getAbsolutePath() + "/xlog";
            final String cachePath = context.getFilesDir().getAbsolutePath() + "/xlog/cache";
            final String name = "xLog_";
            Xlog xlog = new Xlog();
            Log.setLogImp(xlog);
            // Debug mode also echoes log output to the console and passes 1 rather than 2 as the
            // first appender argument.
            if (debug) {
                Log.setConsoleLogOpen(true);
                Log.appenderOpen(1, 0, cachePath, logPath, name, 0);
            } else {
                Log.setConsoleLogOpen(false);
                Log.appenderOpen(2, 0, cachePath, logPath, name, 0);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    //强制把内存中的日志写到文件中
    public static void flush() {
        Log.appenderFlush();
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
