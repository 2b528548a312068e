package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Base of an analytics plug-in. A plug-in runs only when its SDK is bundled (isSupport) and its
 * manifest switch is on (isTurnedOn).
 */
public abstract class AbsAnalytics {

    public abstract boolean isSupport();

    public abstract boolean isTurnedOn(Context context);

    public abstract String getAnalyticsPluginName();

    protected abstract String getSimpleName();

    public abstract void init(Context context);

    public abstract void loginPoint(Context context, String method);

    public abstract void registerPoint(Context context, String type);

    public abstract void preOrder(Context context, HashMap<String, Object> hashMap);

    public abstract void payPoint(Context context, HashMap<String, Object> hashMap);

    public abstract void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap);

    public abstract void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public boolean isEnable(Context context) {
        return isSupport() && isTurnedOn(context);
    }

    /**
     * The manifest meta-data under metaKey as text, or null when it is absent.
     */
    protected String getParams(Context context, String metaKey) {
        Object value = getMetaData(context, metaKey);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * True only when the meta-data reads "true", case ignored.
     */
    protected boolean getConfigParamsEnable(Context context, String metaKey) {
        return "true".equalsIgnoreCase(getParams(context, metaKey));
    }

    private static Object getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
