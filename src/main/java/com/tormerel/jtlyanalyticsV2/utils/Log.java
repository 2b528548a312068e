package com.tormerel.jtlyanalyticsV2.utils;

/**
 * The analytics layer's log: writes through android.util.Log only while the debug flag given to
 * Point.init is on.
 */
public class Log {

    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        if (debug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
