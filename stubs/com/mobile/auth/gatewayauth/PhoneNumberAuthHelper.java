// Stand-in for the carrier number-auth SDK (not served). It plays the carrier gateway: with a SIM
// and a line number on the device it opens LoginAuthActivity, and when the user taps the login
// button it issues a token that names the device's number: "<number>.<issued ms>"; the back end
// exchanges it for the number as it would with the carrier. Answers are JSON strings
// {"code","msg"[,"token"]} posted to the main thread, with the codes the real SDK uses.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String secret;
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    ActivityResultListener activityResultListener;
    LoginAuthActivity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext());
        }
        instance.listener = listener;
        return instance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    /**
     * The type argument is ignored in this stub, so every service type gets the same check; the
     * real SDK uses it to choose which service to check.
     */
    public void checkEnvAvailable(int type) {
        String error = envError();
        answer(error == null, error == null ? result("600024", "终端支持认证") : error);
    }

    /**
     * The timeout is ignored in this stub, so no request ever times out; the real SDK fails the
     * request when no token arrives within the given milliseconds.
     */
    public void getLoginToken(Context ctx, int timeoutMillis) {
        String error = envError();
        if (error != null) {
            answer(false, error);
            return;
        }
        Intent intent = new Intent(ctx, LoginAuthActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void setActivityResultListener(ActivityResultListener l) {
        activityResultListener = l;
    }

    /**
     * Empty in this stub; the real SDK hides the loading indicator its auth page shows after the
     * login tap.
     */
    public void hideLoginLoading() {
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * Empty in this stub; the real SDK removes the custom views registered as view configs.
     */
    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    void onPageShown(LoginAuthActivity activity) {
        page = activity;
        answer(true, result("600001", "唤起授权页成功"));
    }

    /** The user tapped the login button with the privacy box checked. */
    void onLoginClicked() {
        String number = lineNumber();
        if (TextUtils.isEmpty(number)) {
            answer(false, result("600011", "获取token失败"));
            return;
        }
        try {
            JSONObject ret = new JSONObject(result("600000", "获取token成功"));
            ret.put("token", number + "." + System.currentTimeMillis());
            answer(true, ret.toString());
        } catch (Exception e) {
            answer(false, result("600011", "获取token失败"));
        }
    }

    void onPageCancelled() {
        page = null;
        answer(false, result("700000", "用户取消登录"));
    }

    String maskedNumber() {
        String n = lineNumber();
        return n.length() < 7 ? n : n.substring(0, 3) + "****" + n.substring(n.length() - 4);
    }

    private String envError() {
        if (TextUtils.isEmpty(secret)) {
            return result("600017", "AppID、Appkey解析失败");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return result("600007", "无SIM卡");
        }
        if (TextUtils.isEmpty(lineNumber())) {
            return result("600008", "蜂窝网络未开启");
        }
        return null;
    }

    private String lineNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return n == null ? "" : n.replace("+86", "").trim();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String result(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private void answer(final boolean success, final String json) {
        final TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    l.onTokenSuccess(json);
                } else {
                    l.onTokenFailed(json);
                }
            }
        });
    }
}
