/*
 * Routes app analytics calls to GismSDK when the GismSDK class loads and the GISM_ENABLE_CONFIG
 * meta-data switch is on. A caller takes the single shared instance and calls init once. init
 * reads the app id, name and channel from meta-data into fields and starts GismSDK. Events then go
 * through doCustomizeEvent, which dispatches on the event name to the register, pay and role
 * methods. Each method that reaches GismSDK checks isEnable first, so calls made while the plugin
 * is off return without touching GismSDK.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;

import java.util.HashMap;

public class GismSDKAnalytics{
    /**
     * Manifest meta-data key handed to GismConstants.getConfigParamsEnable as the on/off switch.
     */
    private static final String GISM = "GISM_ENABLE_CONFIG";
    /**
     * Filled by lacksParams and read by init when it builds GismConfig; stays 0 until lacksParams
     * has run.
     */
    private int gismSdkAppId;
    private static final String GISMSDKAPPID = "GismSDKAppID";
    private String gismSdkAppName;
    private static final String GISMSDKAPPNAME = "GismSDKAppName";
    private int gismSdkAppChannel;
    private static final String GISMSDKAPPCHANNEL = "GismSDKChannel";


    private GismSDKAnalytics() {
    }

    /**
     * Every caller gets the same object, so the fields set during init are shared by all later
     * calls.
     */
    public static GismSDKAnalytics getInstance() {
        return GismInstance.INSTANCE;
    }

    /**
     * 判断设备不运行该插件的条件
     */
    public boolean isEnable(Context context) {
        // Logs one frame of the current call stack to show which entry point asked. isSupport and
        // isTurnedOn run again in the return, so each runs twice per call.
        Log.i("egmc", Thread.currentThread().getStackTrace()[3] + "===>");
        Log.i("egmc", GismSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc", "isTurnedOn = " + isTurnedOn(context));

        // Both must hold.
        return (isSupport() && isTurnedOn(context));

    }

    public boolean isSupport() {
        String pluginName = "com.gism.sdk.GismSDK";

        // Supported when GismConstants.getClass finds a class for this exact name.
        return GismConstants.getClass(pluginName) != null;
    }

    public boolean isTurnedOn(Context context) {
        return GismConstants.getConfigParamsEnable(context, GISM);
    }

    public String getAnalyticsPluginName() {
        return "GismSDKAnalytics";
    }

    /**
     * Returns true when init must be skipped: an app id of 0 or an empty app name. An id or channel
     * meta-data that is missing or not an integer value counts as 0.
     */
    private boolean lacksParams(Context context) {
        Object id = GismConstants.getParams(context, GISMSDKAPPID);
        gismSdkAppId = id instanceof Integer ? (int) id : 0;
        // A null from getParams casts to null, which TextUtils.isEmpty counts as empty below; a
        // non-String value would throw ClassCastException.
        gismSdkAppName = (String) GismConstants.getParams(context, GISMSDKAPPNAME);
        Object channel = GismConstants.getParams(context, GISMSDKAPPCHANNEL);
        gismSdkAppChannel = channel instanceof Integer ? (int) channel : 0;
        return gismSdkAppId == 0 || TextUtils.isEmpty(gismSdkAppName);
    }

    public void init(Context context) {
        if (!isEnable(context)) {
            return;
        }
        // lacksParams must run before the builder, because it is what fills the three fields read
        // there.
        if (lacksParams(context)) {
            return;
        }
        // Id and channel go in as decimal strings, so id 1234 with no channel becomes "1234" and
        // "0". The application context is cast to Application for GismConfig.newBuilder.
        GismSDK.init(
                GismConfig.newBuilder((Application) context.getApplicationContext())
                        .appID(String.valueOf(gismSdkAppId))
                        .appName(gismSdkAppName)
                        .appChannel(String.valueOf(gismSdkAppChannel))
                        .build()
        );
    }

    /**
     * 用户登录统计埋点
     */
    public void loginPoint(Context context, String method) {
        if (!isEnable(context)) {
            return;
        }
    }

    /**
     * 用户注册埋点
     */
    public void registerPoint(Context context, String type) {
        if (!isEnable(context)) {
            return;
        }
        // Always marked successful, with the caller's string as the register type.
        GismSDK.onEvent(
                GismEventBuilder.onRegisterEvent()
                        .isRegisterSuccess(true)
                        .registerType(type)
                        .build()
        );

    }

    public void preOrder(Context context, HashMap<String, Object> hashMap) {
    }

    public void payPoint(Context context, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }
        // zfMn is treated as hundredths: "650" gives 650f / 100 = 6.5. A missing key becomes the
        // string "null", and Float.parseFloat then throws NumberFormatException out of this
        // method.
        String zfmn = String.valueOf(hashMap.get("zfMn"));

        GismSDK.onEvent(
                GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(Float.parseFloat(zfmn) / 100)
                        .build()
        );
    }

    public void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        IGismEvent event;

        // Names are matched ignoring case; any name other than these three is dropped without
        // reporting.
        if (eventName.equalsIgnoreCase("levelup")) {
            String roleLevel = String.valueOf(hashMap.get("roleLevel"));
            // roleLevel must parse as an int; a missing value becomes "null" and throws
            // NumberFormatException.
            event = GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(roleLevel)).build();
            GismSDK.onEvent(event);
        }else if(eventName.equalsIgnoreCase("register")){
            event = GismEventBuilder.onRoleEVent().build();
            GismSDK.onEvent(event);
        }else if(eventName.equalsIgnoreCase("activate")){
            // activate reports an app launch instead of building an event object.
            GismSDK.onLaunchApp();
        }
    }

    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        // Each target method checks isEnable again. The method value is cast to String, so a
        // non-String value throws ClassCastException.
        if (eventName.equalsIgnoreCase("sdk_login")) {
            String method = (String) hashMap.get("method");
            loginPoint(context, method);
        } else if (eventName.equalsIgnoreCase("sdk_register")) {
            String method = (String) hashMap.get("method");
            registerPoint(context, method);
        } else if (eventName.equalsIgnoreCase("media_recharge")) {
            payPoint(context, hashMap);
        } else if (eventName.equalsIgnoreCase("initiated_checkout")) {
            preOrder(context, hashMap);
        } else {
            // Every unmatched name falls through here, including levelup, register and activate.
            doPointRole(context, eventName, hashMap);
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    /**
     * Holder class: the JVM initializes it, building INSTANCE, on the first getInstance call, and
     * it runs that initialization only once even with concurrent callers.
     */
    private static class GismInstance {
        static GismSDKAnalytics INSTANCE = new GismSDKAnalytics();
    }

}
