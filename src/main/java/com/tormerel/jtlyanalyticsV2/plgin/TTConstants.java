/*
 * Holds the event-name and parameter-key strings used by TTSDKAnalytics. Static helpers check
 * whether a class loads by name and read values from the app's manifest meta-data. getParams and
 * getConfigParamsEnable both go through getMetaData, which asks the PackageManager for
 * ApplicationInfo on every call, so nothing is cached.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class TTConstants {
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
    public static final String ACTIVEDAILY = "activeDaily";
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

    /**
     * Returns null for a null name, or when Class.forName throws any Exception such as
     * ClassNotFoundException. Errors raised while loading or initializing the class are not caught
     * and propagate.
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
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled. A
            // NameNotFoundException is printed and yields null.
            info = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Values keep the type the manifest gave them, so a numeric android:value comes back as
        // Integer and true as Boolean; callers test instanceof Integer for this reason.
        return info.metaData.get(key);
    }

    public static boolean getConfigParamsEnable(Context context, String key) {
        Object turnOn = getMetaData(context, key);
        // Compares the value's text ignoring case, so Boolean true or the string "TRUE" enables. A
        // missing key or any other text gives false.
        if (turnOn == null || !(turnOn.toString().equalsIgnoreCase("true"))) {
            return false;
        } else {
            return true;
        }
    }

    public static Object getParams(Context context, String key) {
        // Logs under the tag egmc before and after the lookup. A null or empty key returns null
        // without reading meta-data.
        Log.e("egmc", "toutiao getParams key = " + key);
        if (TextUtils.isEmpty(key)) {
           Log.e("egmc", "toutiao getParams key = " + key);
            return null;
        }
        Object data = getMetaData(context, key);
        Log.e("egmc", "toutiao getParams data = " + data);

        return data;
    }

    public static Object getHashMapParams(HashMap hashMap, String paramsKey) {
        // Returns null both for an absent key and for a key mapped to null.
        if (hashMap.containsKey(paramsKey)) {
            return hashMap.get(paramsKey);
        } else {
            return null;
        }
    }
}
