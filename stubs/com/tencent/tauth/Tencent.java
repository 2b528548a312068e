// Stand-in for the QQ sign-in SDK (not served). login() opens the stand-in sign-in page
// (AuthActivity) for a result; the app hands the result to onActivityResultData, which answers
// the listener with {"ret":0,"openid","access_token","expires_in"}, cancel or error. The open id
// is fixed per app and device, and so is the access token the service grants for it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    static final String KEY_RESPONSE = "key_response";
    private static final Map<String, Tencent> instances = new HashMap<>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        String key = appId == null ? "" : appId;
        Tencent t = instances.get(key);
        if (t == null) {
            t = new Tencent(key);
            instances.put(key, t);
        }
        return t;
    }

    /**
     * Opens the in-app page and returns 0 whenever an app id is set, unlike the QQ SDK, which
     * signs in through the QQ app or a web page.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(token.getAppId())) {
            listener.onError(new UiError("appid is empty"));
            return -1;
        }
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_APP_ID, token.getAppId());
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra(KEY_RESPONSE));
            if (response.optInt("ret", -1) == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(response.optString("msg")));
            }
        } catch (Exception e) {
            listener.onError(new UiError("response error"));
        }
        return true;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public QQToken getQQToken() {
        return token;
    }
}
