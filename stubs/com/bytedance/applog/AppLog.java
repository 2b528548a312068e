// Stand-in for ByteDance's AppLog SDK (not served): records each call with its values in EVENTS and the log; sends nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    /** What the SDK was given (GameReportHelper's events too), one line a call. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static boolean encryptAndCompress;

    public static void record(String line) {
        EVENTS.add(line);
        Log.i("AppLog", line);
    }

    public static void setEncryptAndCompress(boolean on) {
        encryptAndCompress = on;
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config + " encryptAndCompress=" + encryptAndCompress);
    }
}
