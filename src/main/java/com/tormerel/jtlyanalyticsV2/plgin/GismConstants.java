/*
 * Defines event names and buyData key strings, along with the same stateless static helpers as the
 * other constants classes. The helpers load a class by name, read manifest meta-data, test a
 * boolean flag and convert a map to JSON with every value turned into a string.
 * getConfigParamsEnable and getParams are both built on getMetaData, which reads the app's own
 * application info on each call and caches nothing.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GismConstants {
    public static final String ACTIVATE = "activate";
    public static final String REGISTER = "register";
    public static final String INITIATED_CHECKOUT = "initiated_checkout";
    public static final String RECHARGE = "media_recharge";
    public static final String LEVELUP = "levelup";
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    public static final String SDK_LOGIN = "sdk_login";
    public static final String SDK_REGISTER = "sdk_register";
    public static final String ACTIVEDAILY = "activeDaily";
    public static final String ACTIVEVARIABLE = "activeVariable";
    public static final String BUYPRODUCTID = "buyProductId";
    public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String VIP = "vip";
    public static final String METHOD = "method";
    public static final String SDKZFID = "zfId";
    public static final String ZFMN = "zfMn";
    public static final String VIP_LEVELUP = "vip_levelup";

    public static final String AMOUNTTYPE = "amountType";

    public static final String ROLELEVEL = "roleLevel";

    public static final String ROLENAME = "roleName";


    /**
     * ClassNotFoundException and any other Exception from Class.forName become null, so a non-null
     * result means the class could be loaded.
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
            // Looks up this app's own package; NameNotFoundException is printed and becomes null,
            // and a key that is not in the meta-data bundle also yields null.
            return  context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getConfigParamsEnable(Context context,String key){
        Object object = getMetaData(context,key);
        
        // The string form is compared ignoring case, so a manifest boolean true or "TRUE" gives
        // true, while "1", "on" or a missing entry gives false.
        return object!=null&&object.toString().equalsIgnoreCase("true");
    }

    public static Object getParams(Context context,String key) {
        // A null or empty key returns null before any manifest read.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return getMetaData(context,key);
    }


    public static JSONObject getJsonObject(HashMap<String, Object> buyData) {
        //转换为Json格式，值统一转为字符串
        JSONObject jsonObject =  new JSONObject();
        Set<String> set = buyData.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()){
            String key = (String) it.next();
            // Each value is converted with String.valueOf, so {zfMn=600, roleName=null} becomes
            // {"zfMn":"600","roleName":"null"}.
            String value = String.valueOf(buyData.get(key));
            try {
                // A JSONException on one entry is printed and that entry is left out; the
                // remaining keys are still added.
                jsonObject.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


}
