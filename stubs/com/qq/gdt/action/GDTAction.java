// Stand-in for Tencent's GDT action SDK (not served): records each call with its values in EVENTS and the log; sends nothing.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    /** What the SDK was given (ActionUtils' events too), one line a call. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static void record(String line) {
        EVENTS.add(line);
        Log.i("GDTAction", line);
    }

    public static void init(Context context, String actionSetId, String secretKey, ChannelType channelType, String channel) {
        record("init actionSetId=" + actionSetId + " secretKey=" + secretKey + " channelType=" + channelType
                + " channel=" + channel);
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        record("init actionSetId=" + actionSetId + " secretKey=" + secretKey);
    }

    public static void logAction(String type) {
        record(type);
    }
}
