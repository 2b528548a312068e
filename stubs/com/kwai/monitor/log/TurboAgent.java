// Stand-in for Kwai's Turbo attribution SDK (not served): records each call with its values in EVENTS and the log; sends nothing.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    /** What the SDK was given, one line a call: the call or event name, then its values. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void record(String line) {
        EVENTS.add(line);
        Log.i("TurboAgent", line);
    }

    public static void init(TurboConfig config) {
        record("init " + config);
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay amount=" + amount);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole level=" + level);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole roleName=" + roleName);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onVipLevelUp(int level) {
        record("onVipLevelUp level=" + level);
    }

    public static void onPassKeyGameCard() {
        record("onPassKeyGameCard");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activity.getClass().getSimpleName());
    }
}
