package com.tormerel.jtlyanalyticsV2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.plgin.BaiduOCPCAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GDTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GismSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.TTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.TurboSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingAnalytics;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the analytics layer. It keeps the common event values in SDKInfoCache and hands
 * each event to ThinkingAnalytics and to the five media plug-ins; each plug-in decides for itself
 * whether it is on (SDK bundled and manifest switch true).
 */
public class Point {

    private static final String TAG = "Point";
    /** Keys of an event's values that are kept as common values for the events after it. */
    private static final String[] USER_KEYS = {"account_id", "account_num", "channel_account_id", "phone",
            "server_id", "role_id", "role_name"};

    /** The application context, set by init. */
    public static Context mContext;
    private static AliyunSLSTokenProxy aliyunTokenProxy;
    private static String sessionId;
    private static boolean thirdInited;

    /**
     * Must come before init, which hands the proxy to AliSLS.
     */
    public static void setAliyunTokenProxy(AliyunSLSTokenProxy proxy) {
        aliyunTokenProxy = proxy;
    }

    public static void init(Context context, String channelSortId, boolean debug, String sdkVersion, String sdkBuild) {
        mContext = context.getApplicationContext();
        Log.setDebug(debug);
        SDKInfoCache cache = SDKInfoCache.getInstance();
        cache.setValue("session_id", getSessionId(context));
        cache.setValue("uuid", getLocalUUID(context));
        cache.setValue("channel_sort_id", channelSortId);
        cache.setValue("package_name", context.getPackageName());
        cache.setValue("sdk_version", sdkVersion);
        cache.setValue("sdk_build", sdkBuild);
        cache.setValue("os_version", Build.VERSION.RELEASE);
        cache.setValue("device_model", Build.MODEL);
        cache.setValue("platform_type", "android");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cache.setValue("app_version", info.versionName);
            cache.setValue("app_build", String.valueOf(info.versionCode));
        } catch (Exception e) {
            Log.e(TAG, "package info", e);
        }
        AliSLS.init(aliyunTokenProxy);
        ThinkingAnalytics.getInstance().init(mContext);
    }

    /**
     * Starts the media plug-ins once the user has agreed to the privacy terms; later calls do
     * nothing.
     */
    public static synchronized void initThirdAfterAgreedProtocol(Context application) {
        if (thirdInited) {
            return;
        }
        thirdInited = true;
        GismSDKAnalytics.getInstance().init(application);
        TTSDKAnalytics.getInstance().init(application);
        BaiduOCPCAnalytics.getInstance().init(application);
        GDTSDKAnalytics.getInstance().init(application);
        TurboSDKAnalytics.getInstance().init(application);
    }

    /**
     * Called on launches where the agreement was already given, so the media plug-ins are started
     * here too.
     */
    public static void setPrivacyStatusAgree(Context context) {
        initThirdAfterAgreedProtocol(context);
        BaiduOCPCAnalytics.getInstance().setPrivacyStatusAgree(context);
    }

    public static void onResume(Activity activity) {
        ThinkingAnalytics.getInstance().onResume(activity);
        GismSDKAnalytics.getInstance().onResume(activity);
        TTSDKAnalytics.getInstance().onResume(activity);
        BaiduOCPCAnalytics.getInstance().onResume(activity);
        // GDT's lifecycle hooks don't check whether it is on, so that is checked here.
        if (GDTSDKAnalytics.getInstance().isEnable(activity)) {
            GDTSDKAnalytics.getInstance().onResume(activity);
        }
        TurboSDKAnalytics.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ThinkingAnalytics.getInstance().onPause(activity);
        GismSDKAnalytics.getInstance().onPause(activity);
        TTSDKAnalytics.getInstance().onPause(activity);
        BaiduOCPCAnalytics.getInstance().onPause(activity);
        GDTSDKAnalytics.getInstance().onPause(activity);
        TurboSDKAnalytics.getInstance().onPause(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduOCPCAnalytics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Whole numbers that arrive as Double (as JSON parsed by Gson gives them) are passed on as
     * Long, since the plug-ins parse amounts and levels as integers. The user and role values in
     * the map are kept for the events that follow.
     */
    public static void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        HashMap<String, Object> values = new HashMap<>();
        if (hashMap != null) {
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                    value = ((Double) value).longValue();
                }
                values.put(entry.getKey(), value);
            }
        }
        Log.d(TAG, "doCustomizeEvent " + eventName + " " + values);
        keepUserValues(values);
        ThinkingAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
        // ThinkingAnalytics clears the account values on sdk_login; this login's own values stay.
        if ("sdk_login".equals(eventName)) {
            keepUserValues(values);
        }
        GismSDKAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
        TTSDKAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
        BaiduOCPCAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
        GDTSDKAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
        TurboSDKAnalytics.getInstance().doCustomizeEvent(context, eventName, values);
    }

    private static void keepUserValues(HashMap<String, Object> values) {
        for (String key : USER_KEYS) {
            Object value = values.get(key);
            if (value != null) {
                SDKInfoCache.getInstance().setValue(key, String.valueOf(value));
            }
        }
    }

    /**
     * Keeps the signed-in user's values for the events that follow, and gives the OAID to the
     * plug-ins that report it.
     */
    public static void setUserData(String userId, String accountNum, String mobile, String oaid) {
        SDKInfoCache cache = SDKInfoCache.getInstance();
        cache.setValue("account_id", userId);
        cache.setValue("account_num", accountNum);
        cache.setValue("phone", mobile);
        cache.setValue("oaid", oaid);
        if (mContext == null || TextUtils.isEmpty(oaid)) {
            return;
        }
        // setBaiduocpcOaid doesn't check whether Baidu is on, so that is checked here.
        if (BaiduOCPCAnalytics.getInstance().isEnable(mContext)) {
            BaiduOCPCAnalytics.getInstance().setBaiduocpcOaid(oaid);
        }
        TurboSDKAnalytics.getInstance().setKuaishouOaid(mContext, oaid);
    }

    public static String getLocalUUID(Context context) {
        return SDKInfoCache.getInstance().getLocalUUID(context);
    }

    /**
     * One id per process, made on first use; it works before init.
     */
    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
