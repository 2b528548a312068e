package com.torrevan.baselib.log;

import android.content.Context;

/**
 * Process-wide debug switches: the debug switch picks the test hosts, the log switch gates
 * LogUtils. Both live in memory only.
 */
public class DebugHelper {

    private static final DebugHelper INSTANCE = new DebugHelper();

    private volatile boolean debugOn;
    private volatile boolean logOn;

    private DebugHelper() {
    }

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Set once at SDK init; logging follows the debug switch until the debug panel changes it.
     */
    public void setDebugValues(Context context, boolean isDebug) {
        debugOn = isDebug;
        logOn = isDebug;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public boolean isLogOn() {
        return logOn;
    }

    public void setLogOn(boolean logOn) {
        this.logOn = logOn;
    }
}
