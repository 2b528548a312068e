package com.tormerel.jtlyanalyticsV2.utils;

/**
 * Tagless form of the analytics log, under the tag "jtlyanalytics".
 */
public class Logger {

    private static final String TAG = "jtlyanalytics";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg, null);
    }
}
