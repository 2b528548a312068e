/*
 * Forwards app analytics calls to AppLog and GameReportHelper, and reads a channel from HumeSDK.
 * This happens only when both the AppLog and HumeSDK classes load and the TOUTIAO_ENABLE_CONFIG
 * meta-data switch is on. init reads the app id and channel into fields through lacksParams and
 * starts AppLog only when the id is non-zero; registerPoint repeats that id check before
 * reporting. doCustomizeEvent dispatches on the event name to registration, purchase and role
 * reporting, and many methods log their outcome under the tag egmc.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;

public class TTSDKAnalytics {

    /**
     * Manifest meta-data key read through TTConstants.getConfigParamsEnable as the on/off switch.
     */
    private static final String TOUTIAO = "TOUTIAO_ENABLE_CONFIG";
    /**
     * Set by lacksParams and read by init when it builds InitConfig; a value of 0 means AppLog is
     * not started.
     */
    private int toutiaoAppID;
    private static final String TOUTIAOAPPID = "TouTiaoAppId";
    private int toutiaoChannel;
    private static final String TOUTIAOCHANNEL = "TouTiaoChannel";

        private TTSDKAnalytics() {
    }

    public static TTSDKAnalytics getInstance() {
        return TTSDKInstance.INSTANCE;
    }


    public boolean isSupport() {
        String pluginName = "com.bytedance.applog.AppLog";
        String humePluginName = "com.bytedance.hume.readapk.HumeSDK";

        // Both classes must load; if either is missing, isEnable is false.
        return (TTConstants.getClass(pluginName) != null && TTConstants.getClass(humePluginName)!=null);
    }

    public boolean isTurnedOn(Context context) {
        return TTConstants.getConfigParamsEnable(context, TOUTIAO);
    }

    public String getAnalyticsPluginName() {
        return "TTSDKAnalytics";
    }

        /**
         * Returns true when init or reporting must stop, which happens only when the app id is 0.
         * A key that is missing or not integer meta-data counts as 0. Each call overwrites the
         * fields.
         */
        private boolean lacksParams(Context context) {
        Object id = TTConstants.getParams(context, TOUTIAOAPPID);
        toutiaoAppID = id instanceof Integer ? (int) id : 0;
        Object channel = TTConstants.getParams(context, TOUTIAOCHANNEL);
        toutiaoChannel = channel instanceof Integer ? (int) channel : 0;
            Log.e("egmc","toutiao getParams toutiaoAppid=" + toutiaoAppID +",toutiaoChannel=" + toutiaoChannel);
        return toutiaoAppID==0;
    }

    /**
     * 如果满足以下条件判断设备不运行该插件
     */
    public boolean isEnable(Context context) {
        // Logs one frame of the current call stack to show which entry point asked. isSupport and
        // isTurnedOn run again in the return, so each check does its class and meta-data lookups
        // twice.
        Log.i("egmc", Thread.currentThread().getStackTrace()[3]+"===>");
        Log.i("egmc", TTSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc", "isTurnedOn = " + isTurnedOn(context));
        return (isSupport() && isTurnedOn(context));    // 不支持和开关关闭，会导致 enable 项为 false，也就不会调用其他项了
    }


    /**
     * No early return here: the if/else chain logs which condition stopped init, either the enable
     * check or an app id of 0.
     */
    public void init(Context context) {
        //AppLog module start init
        if (!isEnable(context)) {
            Log.e("egmc","toutiao init isEnable is false");
        }
        else
        if(lacksParams(context))
        {
            Log.e("egmc","toutiao init getParams toutiao appid is 0");
        }
        else {
            // App id and channel are passed as decimal strings, so 1234 and 0 become "1234" and
            // "0". All options are set on the config, and AppLog.setEncryptAndCompress is called
            // before AppLog.init receives it.
            InitConfig initConfig = new InitConfig(String.valueOf(toutiaoAppID), String.valueOf(toutiaoChannel))
                    .setEnablePlay(true);
            initConfig.setUriConfig(0);
            initConfig.setImeiEnable(false);
            initConfig.setAutoTrackEnabled(true);
            initConfig.setLogEnable(false);
            AppLog.setEncryptAndCompress(true);

            AppLog.init(context, initConfig);
            Log.e("egmc","toutiao init success");
            }
        }

    /**
     * 用户登录统计埋点
     */
    public void loginPoint(Context context, String method) {
    }

    /**
     * 用户注册埋点
     */
    public void registerPoint(Context context, String type) {
        if (!isEnable(context)) {
            return;
        }

        // Meta-data is read again here, so an app id of 0 stops registration reporting even after
        // init.
        if(lacksParams(context))
        {
            return;
        }

        // Reports the caller's type string as the register method, always marked successful.
        GameReportHelper.onEventRegister (type,true);
        Log.e("egmc","toutiao registerPoint success");
    }

    public void preOrder(Context context, HashMap<String, Object> hashMap) {
    }

    public void payPoint(Context context, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        // Only the count 1, the currency string, the success flag and the amount are given; the
        // other product fields are null. The amount is zfMn parsed as an int and divided as ints,
        // so "650" gives 6. A missing or non-integer value throws NumberFormatException.
        GameReportHelper.onEventPurchase(null,
                null,
                null,
                1,
                null,
                "¥",
                true,
                // 计费金额
                Integer.parseInt(String.valueOf(hashMap.get("zfMn"))) / 100
        );

        Log.e("egmc","toutiao payPoint success");
    }

    public void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }


        // Only levelup and register report anything; the log below is written for every name,
        // matched or not.
        if (eventName.equalsIgnoreCase(TTConstants.LEVELUP)) {
            String roleLevel = String.valueOf(hashMap.get("roleLevel"));
            // 更新用户等级 eventName
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleLevel));
        }else if(eventName.equalsIgnoreCase(TTConstants.REGISTER)){
            // A missing roleName becomes the string "null" through String.valueOf and is reported
            // as the role name.
            String roleName = String.valueOf(hashMap.get("roleName"));
            // 设置角色信息 eventName
            GameReportHelper.onEventCreateGameRole(roleName);
        }

        Log.e("egmc","toutiao doPointRole success eventName=" + eventName);

    }

    /**
     * Names are matched ignoring case against the TTConstants strings; anything else goes to
     * doPointRole. Each target checks isEnable again.
     */
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        if (eventName.equalsIgnoreCase(TTConstants.SDK_LOGIN)) {
            String method = (String) hashMap.get("method");
            loginPoint(context, method);
        } else if (eventName.equalsIgnoreCase(TTConstants.SDK_REGISTER)) {
            String method = (String) hashMap.get("method");
            registerPoint(context, method);
        } else if (eventName.equalsIgnoreCase(TTConstants.RECHARGE)) {
            payPoint(context, hashMap);
        } else if (eventName.equalsIgnoreCase(TTConstants.INITIATED_CHECKOUT)) {
            preOrder(context, hashMap);
        } else {
            doPointRole(context, eventName, hashMap);
        }

        Log.e("egmc","toutiao doCustomizeEvent success eventName=" + eventName);

    }

    /**
     * Only checks isEnable and logs; nothing is forwarded to AppLog here.
     */
    public void onPause(Activity activity) {
        if (!isEnable(activity)) {
            return;
        }

        Log.e("egmc","toutiao onPause success");

    }

    public void onResume(Activity activity) {
        if (!isEnable(activity)) {
            return;
        }

        Log.e("egmc","toutiao onResume success");
    }

    /**
     * Returns null when the plugin is off. Otherwise returns the channel from HumeSDK.getChannel,
     * logged together with the HumeSDK version.
     */
    public String getProjectId(Context context) {
        if (!isEnable(context)) {
            return null;
        }

        String channel = HumeSDK.getChannel(context);
        String version = HumeSDK.getVersion();
        Log.d(getAnalyticsPluginName()," channel = " + channel
                + "version "+version);
        return channel;
    }


    /**
     * Holder class; the JVM initializes it once, creating the shared instance on the first
     * getInstance call.
     */
    private static class TTSDKInstance {
        static TTSDKAnalytics INSTANCE = new TTSDKAnalytics();
    }
}
