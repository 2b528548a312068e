/*
 * Supplies the event names and buyData keys that GDTSDKAnalytics matches and reads, along with
 * stateless static helpers. The helpers cover loading a class by name, reading manifest meta-data,
 * testing a boolean flag and looking up a map entry. getConfigParamsEnable and getParams both go
 * through getMetaData, which reads the application info on every call.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class GDTConstants {
    /**
     * activate is routed by GDTSDKAnalytics to a START_APP action.
     */
    public static final String ACTIVATE = "activate";
    public static final String REGISTER = "register";
    public static final String INITIATED_CHECKOUT = "initiated_checkout";
    public static final String RECHARGE = "media_recharge";
    public static final String LEVELUP = "levelup";
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    public static final String SDK_LOGIN = "sdk_login";
    public static final String SDK_REGISTER = "sdk_register";

    //教程开始
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";

    public static final String METHOD = "method";
    public static final String ROLELEVEL = "roleLevel";
    /**
     * roleName is read as a String for role creation; roleLevel must be an integer stored in
     * String form for level-up reports.
     */
    public static final String ROLENAME = "roleName";
    public static final String SDKZFID = "zfId";
    public static final String ZFMN = "zfMn";
    public static final String AMOUNTTYPE = "amountType";
    public static final String VIP = "vip";
    public static final String ACTIVEDAILY = "activeDaily";
    public static final String ACTIVEVARIABLE = "activeVariable";
    public static final String BUYPRODUCTID = "buyProductId";
    /**
     * VIP升级
     */
    public static final String VIP_LEVELUP = "vip_levelup";

    /**
     * Null for a null name or when Class.forName throws an Exception; callers take a non-null
     * result to mean the SDK class is present.
     */
    public static Class<?> getClass(String paramClassName) {
        if (paramClassName == null)
            return null;
        Class cls = null;
        try {
            cls = Class.forName(paramClassName);
        } catch (Exception exception) {
        }
        return cls;
    }

    public static Object getMetaData(Context context, String key){
        try {
            // Only NameNotFoundException is caught, and it becomes null; a key that is not in the
            // meta-data bundle also gives null.
            return  context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getConfigParamsEnable(Context context,String key){
        Object object = getMetaData(context,key);
        
        // Compares the string form ignoring case, so a manifest boolean true or "True" enables,
        // while any other value or a missing entry disables.
        return object!=null&&object.toString().equalsIgnoreCase("true");
    }

    public static Object getParams(Context context,String key) {
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return getMetaData(context,key);
    }


    /**
     * Gives the same result as get: null both for an absent key and for a key mapped to null.
     */
    public static Object getHashMapParams(HashMap hashMap,String paramsKey){
        if(hashMap.containsKey(paramsKey)){
            return hashMap.get(paramsKey);
        }
        return null;
    }
}
