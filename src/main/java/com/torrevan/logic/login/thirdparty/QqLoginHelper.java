/*
 * Runs QQ login through the Tencent SDK as a process-wide singleton and ends by handing a nickname
 * and access token to LoginRequests.loginByQq. login starts SDK authorization when no openId is
 * held yet, otherwise it asks directly for user info. A single listener handles both the
 * authorization reply and the user-info reply. The host activity must forward onActivityResult so
 * that the SDK can deliver results to that listener.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.util.LoginRequests;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginHelper {
    private Activity activity;
    private Tencent tencent;
    /**
     * Once set, this value lasts for the life of the process and makes login skip authorization.
     * It is reset to "" only when a null response arrives.
     */
    private String openId;
    private String nickname;

    private static class InstanceHolder {
        private static final QqLoginHelper INSTANCE = new QqLoginHelper();
    }

    public static QqLoginHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private QqLoginHelper() {

    }

    public void login(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
        if (TextUtils.isEmpty(openId)) {
            String appId = LoginSessionState.qqAppId;
            tencent = Tencent.createInstance(appId, activity);
            // Any still-valid session is logged out first, so the SDK runs a fresh authorization.
            if (tencent.isSessionValid()) {
                tencent.logout(activity);
            }
            tencent.login(activity, "all", listener);
        } else {
            requestUserInfo(openId);
        }
    }

    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            if (json == null) {
                openId = "";
                return;
            }

            // The first reply that carries openid fixes the value, and later user-info replies
            // cannot overwrite it.
            if (TextUtils.isEmpty(openId)) {
                openId = json.optString("openid", "");
            }

            String token = json.optString("access_token", "");
            String expires = json.optString("expires_in");
            // The token is masked so that only its presence shows in the log.
            LogUtils.d("openid=" + openId + ",access_token=" + (TextUtils.isEmpty(token) ? "" : "***"));
//认证授权成功
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                tencent.setOpenId(openId);
                tencent.setAccessToken(token, expires);
            }


            // Trace: an auth reply with openid and token but no nickname sets a placeholder, calls
            // requestUserInfo and returns. A later user-info reply with a nickname then reaches
            // loginByQq. If that reply lacks both nickname and access_token, token is "", so the
            // placeholder nickname is used for login.
            nickname = json.optString("nickname");
            if (TextUtils.isEmpty(nickname)) {
                nickname = GetResUtils.getString(activity, "login_qq_player");
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                    requestUserInfo(openId);
                    return;
                }
            }
            if (activity != null && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(openId)) {
                // This reads the token stored on tencent during the auth reply, not the token in
                // the current reply, which may be empty.
                LoginRequests.loginByQq(activity, nickname, new String[]{tencent.getAccessToken()});
            }
        }

        @Override
        public void onError(UiError e) {
            //失败
            if (activity != null) {
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), 9005, e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            //取消
            if (activity != null) {
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_custom_error"), 9004,
                        GetResUtils.getString(activity, "login_qq_auth_canceled"));

            }
        }
    };

    /**
     * 请求QQ用户信息
     */
    private void requestUserInfo(String openId) {
        // The request uses the openid and token already set on tencent, and its reply comes back
        // through the shared listener.
        QQToken token = tencent.getQQToken();
        UserInfo userInfo = new UserInfo(activity, token);
        userInfo.getUserInfo(listener);
    }

    /**
     * Must be called from the host activity's onActivityResult, otherwise the authorization reply
     * never reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
