/*
 * Forwards app analytics calls to TurboAgent when its class loads and the TURBOSDK_ENABLE_CONFIG
 * meta-data switch is on. init fills the app id, name and channel fields from meta-data through
 * lacksParams. It then reads a debug switch from a content provider into isDebugOn and starts
 * TurboAgent with all four values. Events go through doCustomizeEvent, which dispatches on the
 * name to registration, payment and role events. onPause and onResume forward the Activity
 * lifecycle to TurboAgent, and each method that calls TurboAgent checks isEnable first.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class TurboSDKAnalytics {

    private static final String TURBOSDK = "TURBOSDK_ENABLE_CONFIG";
    /**
     * Set by lacksParams and read by init when building TurboConfig; 0 means TurboAgent is not
     * started.
     */
    private int turboSDKAppID;
    private static final String TURBOAPPID = "TurboSDKAppID";
    private String turboSDKAppName;
    private static final String TURBOAPPNAME = "TurboSDKAppName";
    private int turboSDKChannel;
    private static final String TURBOAPPCHANNEL = "TurboSDKChannel";

    /**
     * Starts false and is only ever set to true, by parseConfigFromApp during init; nothing resets
     * it on the shared instance.
     */
    private boolean isDebugOn = false;

    private TurboSDKAnalytics() {
    }

    public static TurboSDKAnalytics getInstance() {
        return TurboInstance.INSTANCE;
    }


    public boolean isSupport() {
        String pluginName = "com.kwai.monitor.log.TurboAgent";

        return (TurboConstants.getClass(pluginName) != null);
    }


    public boolean isTurnedOn(Context context) {
        return TurboConstants.getConfigParamsEnable(context, TURBOSDK);
    }

    public String getAnalyticsPluginName() {
        return "TurboSDKAnalytics";
    }

    /**
     * Returns true when init must be skipped: app id 0 or an empty app name. An id or channel
     * meta-data that is missing or not an integer value counts as 0.
     */
    private boolean lacksParams(Context context) {

        Object id = TurboConstants.getParams(context, TURBOAPPID);
        turboSDKAppID = id instanceof Integer ? (int) id : 0;
        turboSDKAppName = (String) TurboConstants.getParams(context, TURBOAPPNAME);
        Object channel = TurboConstants.getParams(context, TURBOAPPCHANNEL);
        turboSDKChannel = channel instanceof Integer ? (int) channel : 0;

        return  turboSDKAppID == 0 || TextUtils.isEmpty(turboSDKAppName);
    }

    /**
     * 如果满足以下条件判断设备不运行该插件
     */
    public boolean isEnable(Context context) {
        // Logs one frame of the current call stack to trace the caller. isSupport and isTurnedOn
        // run a second time in the return, so both lookups happen twice per call.
        Log.i("egmc", Thread.currentThread().getStackTrace()[3] + "===>");
        Log.i("egmc", TurboSDKAnalytics.class.getSimpleName() + "  isSupport = " + isSupport());
        Log.i("egmc", "isTurnedOn = " + isTurnedOn(context));
        return (isSupport() && isTurnedOn(context));    // 不支持和开关关闭，会导致 enable 项为 false，也就不会调用其他项了
    }


    public void init(Context context) {
        if (!isEnable(context)) {
            return;
        }
        if (lacksParams(context)) {
            return;
        }
        else {
            // Runs before the builder so isDebugOn holds the provider's value when setEnableDebug
            // reads it.
            parseConfigFromApp(context);
            // Id and channel become decimal strings, so 1234 and 0 give "1234" and "0".
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(String.valueOf(turboSDKAppID))
                    .setAppName(turboSDKAppName)
                    .setAppChannel(String.valueOf(turboSDKChannel))
                    .setEnableDebug(isDebugOn)
                    .build());
        }
    }

    public void setKuaishouOaid(Context context, String oaid) {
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

        // The type argument is not passed on; every registration is reported the same way.
        TurboAgent.onRegister();

    }

    public void preOrder(Context context, HashMap<String, Object> hashMap) {
    }

    public void payPoint(Context context, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        String zfmn = String.valueOf(hashMap.get("zfMn"));
        // zfMn is parsed as an int and divided as ints before onPay, so "650" gives 6. A missing
        // value becomes "null" and throws NumberFormatException.
        TurboAgent.onPay(Integer.parseInt(zfmn) / 100);
    }

    public void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        // Matched ignoring case; names other than these five produce no report.
        if (eventName.equalsIgnoreCase(TurboConstants.LEVELUP)) {
            String roleLevel = String.valueOf(hashMap.get("roleLevel"));

            // 更新用户等级 eventName
            TurboAgent.onGameUpgradeRole(Integer.parseInt(roleLevel));
        } else if (eventName.equalsIgnoreCase(TurboConstants.REGISTER)) {
            String roleName = String.valueOf(hashMap.get("roleName"));
            // 设置角色信息 eventName
            TurboAgent.onGameCreateRole(roleName);
        } else if (eventName.equalsIgnoreCase(TurboConstants.ACTIVATE)) {
            TurboAgent.onAppActive();
        } else if (eventName.equalsIgnoreCase(TurboConstants.VIP_LEVELUP)) {
            // vip must parse as an int, or NumberFormatException escapes; a missing value becomes
            // "null".
            String vip = String.valueOf(hashMap.get("vip"));
            TurboAgent.onVipLevelUp(Integer.parseInt(vip));
        } else if (eventName.equalsIgnoreCase(TurboConstants.PASS_KEY_GAMECARD)) {
            TurboAgent.onPassKeyGameCard();
        }
    }

    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {
        if (!isEnable(context)) {
            return;
        }

        // Each target checks isEnable again. Method values are cast to String, and a non-String
        // value throws ClassCastException.
        if (eventName.equalsIgnoreCase(TurboConstants.SDK_LOGIN)) {
            String method = (String) hashMap.get("method");
            loginPoint(context, method);
        } else if (eventName.equalsIgnoreCase(TurboConstants.SDK_REGISTER)) {
            String method = (String) hashMap.get("method");
            registerPoint(context, method);
        } else if (eventName.equalsIgnoreCase(TurboConstants.RECHARGE)) {
            payPoint(context, hashMap);
        } else if (eventName.equalsIgnoreCase(TurboConstants.INITIATED_CHECKOUT)) {
            preOrder(context, hashMap);
        } else {
            doPointRole(context, eventName, hashMap);
        }
    }

    /**
     * The Activity serves as the Context for the enable check and is then passed on to TurboAgent.
     */
    public void onPause(Activity activity) {
        if (!isEnable(activity)) {
            return;
        }

        TurboAgent.onPagePause(activity);
    }

    public void onResume(Activity activity) {
        if (!isEnable(activity)) {
            return;
        }
        TurboAgent.onPageResume(activity);
    }


    /*
     * 从 content provider 读取配置，值为 debug 时打开调试
     */
    private void parseConfigFromApp(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            // Queries this fixed content URI with a one-column projection. A null cursor, as when
            // no provider answers, returns with isDebugOn unchanged.
            Uri userUri = Uri.parse("content://com.qwer.config");
            String[] selArgs = {"String"};
            Cursor userCursor = ctx.getContentResolver().query(userUri, selArgs, null, null, null);
            String config = null;
            Log.i("cmge_sdk", "userCursor===>  " + userCursor);
            if (userCursor == null) {
                return;
            }
            // Only the last row's first column survives the loop; each row is logged under
            // cmge_sdk.
            while (userCursor.moveToNext()) {
                Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
                config = userCursor.getString(0);
            }

            // The match is exact and case-sensitive, so "Debug" or a null config leaves isDebugOn
            // as it was.
            if("debug".equals(config)){
                isDebugOn = true;
            }
            userCursor.close();
        } catch (Exception e) {
            // A failing query is only printed and leaves isDebugOn unchanged.
            e.printStackTrace();
        }
    }


    /**
     * Holder class; the JVM initializes it once, creating the shared instance on the first
     * getInstance call.
     */
    private static class TurboInstance {
        static TurboSDKAnalytics INSTANCE = new TurboSDKAnalytics();
    }
}
