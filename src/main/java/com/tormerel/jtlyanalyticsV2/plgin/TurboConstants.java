/*
 * Holds the event-name and parameter-key strings used by TurboSDKAnalytics, including the
 * onPassKeyGameCard event. Static helpers load a class by name and read the app's manifest
 * meta-data through the PackageManager. getParams and getConfigParamsEnable both resolve through
 * getMetaData, which fetches ApplicationInfo afresh on every call.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class TurboConstants {
    /**
     * sdk方法
     */
    public static final String SDK_LOGIN = "sdk_login";
    public static final String SDK_REGISTER = "sdk_register";
    public static final String RECHARGE = "media_recharge";
    public static final String INITIATED_CHECKOUT = "initiated_checkout";
    public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";

    /**
     * calculate计算方式
     */

    public static final String ACTIVEVARIABLE = "activeVariable";
    public static final String AMOUNTTYPE = "amountType";
    public static final String SDKZFID = "zfId";
    public static final String ZFMN = "zfMn";
    public static final String METHOD = "method";

    /**
     * 事件名称
     */
    public static final String ACTIVATE = "activate";
    public static final String REGISTER = "register";
    public static final String BUYPRODUCTID = "buyProductId";
    public static final String ROLELEVEL = "roleLevel";
    public static final String LEVELUP = "levelup";
    public static final String ROLENAME = "roleName";
    public static final String VIP = "vip";
    public static final String VIP_LEVELUP = "vip_levelup";
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    public static final String PASS_KEY_GAMECARD = "onPassKeyGameCard";

    /**
     * Returns null for a null name or for any Exception from Class.forName. Errors from loading or
     * class initialization propagate to the caller.
     */
    public static Class<?> getClass(String paramClassName) {
        if (paramClassName == null) {
            return null;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(paramClassName);
        } catch (Exception e) {
        }
        return cls;
    }

    public static Object getMetaData(Context context, String key) {
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled. An unknown
            // package name is printed and gives null.
            info = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Values keep their manifest type, so numeric values arrive as Integer and true or false
        // as Boolean.
        return info.metaData.get(key);
    }

    public static boolean getConfigParamsEnable(Context context, String key) {
        Object turnOn = getMetaData(context, key);
        // Compares text ignoring case: Boolean true or "True" enables, while a missing key, "1" or
        // "yes" gives false.
        if (turnOn == null || !(turnOn.toString().equalsIgnoreCase("true"))) {
            return false;
        } else {
            return true;
        }
    }

    public static Object getParams(Context context, String key) {
        // Null or empty keys return null without any meta-data lookup.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getMetaData(context, key);
    }

    public static Object getHashMapParams(HashMap hashMap, String paramsKey) {
        // Yields null both for an absent key and for a key mapped to null.
        if (hashMap.containsKey(paramsKey)) {
            return hashMap.get(paramsKey);
        } else {
            return null;
        }
    }
}
