package com.zenvania.shellserver.utils;

import android.util.Log;

/**
 * Logs through android.util.Log.
 */
public class LogTool {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Logs the throwable's stack trace under tag, without a message.
     */
    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
