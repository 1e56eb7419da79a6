// Stand-in for Tencent Mars xlog's Xlog (not served by any registry reached here). Lines reach the
// console while it is open or no appender is open, and the appender's file, logDir/namePrefix.xlog,
// once one is opened; appenderFlush writes the buffered lines out. The appender level and the cache
// are unused.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog implements Log.LogImp {
    private boolean consoleOpen = true;
    private Writer appender;

    @Override
    public void logI(String tag, String msg) {
        log(android.util.Log.INFO, "I/", tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        log(android.util.Log.ERROR, "E/", tag, msg);
    }

    private synchronized void log(int priority, String level, String tag, String msg) {
        if (consoleOpen || appender == null) {
            android.util.Log.println(priority, tag, msg);
        }
        if (appender != null) {
            try {
                appender.write(level + tag + ": " + msg + "\n");
            } catch (IOException e) {
                android.util.Log.e(tag, "xlog appender write failed", e);
            }
        }
    }

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        try {
            new File(logDir).mkdirs();
            appender = new FileWriter(new File(logDir, namePrefix + ".xlog"), true);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appender open failed", e);
        }
    }

    @Override
    public synchronized void appenderFlush() {
        try {
            if (appender != null) {
                appender.flush();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appender flush failed", e);
        }
    }

    @Override
    public void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }
}
