/*
 * Holds the event-name strings and buyData keys that BaiduOCPCAnalytics matches and reads, plus
 * the static helpers it calls. getClass probes whether an SDK class can be loaded, and getMetaData
 * reads the app's manifest meta-data. getConfigParamsEnable and getParams are thin wrappers over
 * getMetaData, and getJsonObject turns a purchase map into a JSON payload. Nothing is cached, so
 * each meta-data call reads the application info again.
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

public class BaiduConstants {


    //-----------------事件定义------------start-----------------//
    //激活
    public static final String USER_ACTIVE = "user_active";
    //登录
    public static final String SDK_LOGIN = "sdk_login";
    //注册
    public static final String SDK_REGISTER = "sdk_register";
    //完成教程
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    //填写订单
    public static final String INITIATED_CHECKOUT = "initiated_checkout";
    //充值
    public static final String RECHARGE = "media_recharge";
    //角色创建
    public static final String REGISTER = "register";
    //升级
    public static final String LEVELUP = "levelup";
    //VIP升级
    public static final String VIP_LEVELUP = "vip_levelup";
    //教程开始
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String PRE_INITIATED_CHECKOUT = "pre_initiated_checkout";

    /**
     * The keys below name entries of the buyData map; METHOD is the one BaiduOCPCAnalytics reads
     * when routing login and register events.
     */
    public static final String METHOD = "method";
    public static final String ROLELEVEL = "roleLevel";
    public static final String SDKZFID = "zfId";
    public static final String ZFMN = "zfMn";
    public static final String AMOUNTTYPE = "amountType";
    public static final String VIP = "vip";

    public static final String COUPON = "coupon";

    public static final String ACTIVEDAILY = "activeDaily";

    public static final String ACTIVEVARIABLE = "activeVariable";

    public static final String BUYPRODUCTID = "buyProductId";
    //-----------------事件定义-------------end----------------//

    public static Class<?> getClass(String paramClassName) {
        // Returns null for a null name or when Class.forName throws an Exception, so callers treat
        // a non-null result as proof that the library is on the classpath.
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
            // Reads this app's own package; a key that is not in the meta-data bundle gives null,
            // and a NameNotFoundException is printed and turned into null.
            return  context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean getConfigParamsEnable(Context context,String key){
        Object object = getMetaData(context,key);
        // Compares the string form ignoring case, so both a manifest boolean true and the text
        // "TRUE" enable the flag, while "1", "yes" or a missing key give false.
        return object!=null&&object.toString().equalsIgnoreCase("true");
    }

    public static Object getParams(Context context,String key) {
        // A null or empty key returns null without touching the package manager.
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
            // Every value is stored as its string form, so {zfMn=600, vip=null} becomes
            // {"zfMn":"600","vip":"null"} and numeric types are not kept.
            String value = String.valueOf(buyData.get(key));
            try {
                // A JSONException for one entry is printed and only that entry is skipped; the
                // loop goes on with the remaining keys.
                jsonObject.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


}
