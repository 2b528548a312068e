// Stand-in for the Gism attribution SDK (not served): records each call with its values in EVENTS and the log; sends nothing.
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GismSDK {

    /** What the SDK was given, one line a call: the call or event name, then its values. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static void record(String line) {
        EVENTS.add(line);
        Log.i("GismSDK", line);
    }

    public static void init(GismConfig config) {
        record("init " + config);
    }

    public static void onEvent(IGismEvent event) {
        record(event.toString());
    }

    public static void onLaunchApp() {
        record("onLaunchApp");
    }
}
