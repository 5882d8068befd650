/*
 * Formats log messages and hands them to native error, info and warn loggers. Each formatted
 * variant appends the calling thread's id, so e("x=%d", 3) on thread 12 passes "x=3_tid=12". The
 * Throwable variant sends the stack trace text without the id.
 */
package com.zenvania.utils;

import android.util.Log;

public class TEngineLog {
    /**
     * msg is a format string even without args, so a literal % must be written as %%.
     */
    public static  void e(String msg, Object... args) {
        msg = String.format(msg,args);
        msg = msg + "_tid=" + Thread.currentThread().getId();
        native_err_log(msg);
    }
    private native static void native_err_log(String msg);

    public static  void i(String msg, Object... args) {
        msg = String.format(msg,args);
        msg = msg + "_tid=" + Thread.currentThread().getId();
        native_info_log(msg);
    }
    private native static void native_info_log(String msg);

    public static  void w(String msg, Object... args) {
        msg = String.format(msg,args);
        msg = msg + "_tid=" + Thread.currentThread().getId();
        native_warn_log(msg);
    }
    private native static void native_warn_log(String msg);

    public static void w(Throwable t){
        String msg = Log.getStackTraceString(t);
        native_warn_log(msg);
    }
}
