// Stand-in for the QQ sign-in SDK (not served): the profile the sign-in service keeps for a
// signed-in open id, answered on the main thread as {"ret":0,"msg","nickname"}.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Makes the nickname from the open id's last four characters, unlike QQ, which returns the
     * player's own nickname and more fields.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError("access token check failed"));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("msg", "");
                    profile.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    listener.onComplete(profile);
                } catch (Exception e) {
                    listener.onError(new UiError("response error"));
                }
            }
        });
    }
}
