// Stand-in for Baidu's OCPC action SDK (not served): records each call with its values in EVENTS and the log; sends nothing.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BaiduAction {

    /** What the SDK was given, one line a call: the call or action name, then its values. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static void record(String line) {
        EVENTS.add(line);
        Log.i("BaiduAction", line);
    }

    public static void setPrintLog(boolean on) {
        record("setPrintLog " + on);
    }

    public static void init(Context context, long actionSetId, String secretKey) {
        record("init actionSetId=" + actionSetId + " secretKey=" + secretKey);
    }

    public static void logAction(String type) {
        record(type);
    }

    public static void logAction(String type, JSONObject params) {
        record(type + " " + params);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        record("setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
