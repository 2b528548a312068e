/*
 * Each call checks the log switch afresh, so toggling it through DebugHelper takes effect on the
 * next log; all messages pass through String.valueOf, so a null one is written as "null".
 */
package com.torrevan.baselib.log;

import android.util.Log;

/**
 * Wrapper over android.util.Log that writes only while DebugHelper's log switch is on. The forms
 * without a tag use "EDF".
 */
public class LogUtils {

    private static final String TAG = "EDF";

    private static boolean on() {
        return DebugHelper.getInstance().isLogOn();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Here the switch is checked first, so the throwable's message is read only while logging is
     * on.
     */
    public static void d(Throwable tr) {
        if (on()) Log.d(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (on()) Log.e(tag, String.valueOf(msg));
    }

    /**
     * tr must not be null: its message is read before the switch is checked, so even with logging
     * off a null throwable throws.
     */
    public static void e(Throwable tr) {
        e(tr, TAG, String.valueOf(tr.getMessage()));
    }

    public static void e(String msg, Throwable tr) {
        e(tr, TAG, msg);
    }

    public static void e(Throwable tr, String tag, String msg) {
        if (on()) Log.e(tag, String.valueOf(msg), tr);
    }
}
