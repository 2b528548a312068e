/*
 * Opens the user-center or service-center URL from LoginSessionState in WebManagerCenterActivity.
 * A page opens only when both the URL and the user token are non-empty; otherwise a toast asks the
 * user to log in.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class UserCenterManager {

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile UserCenterManager instance;

    private Activity activity;

    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }


    public void openUserCenter(Activity activity) {

        HashMap<String, Object> params = new HashMap<>();
        // The launch event is sent before any check, so it is logged even when no page opens.
        AliSLS.aliYunSls_userCenterH5Launch(SdkInitManager.getContext(), params);
        String loadUrl = LoginSessionState.userCenterUrl;
        openWebPage(activity, loadUrl);
    }

    public void openServiceCenter(Activity activity) {

        String loadUrl = LoginSessionState.serviceUrl;
        openWebPage(activity, loadUrl);
    }

    private UserCenterManager() {
    }

    /**
     * A null activity returns silently. An empty URL or token shows the "login_logout_tips" toast
     * instead of the page.
     */
    private void openWebPage(Activity activity, String loadUrl) {
        if (activity == null) {
            return;
        }
        //判断账号信息是否为空
        if (!TextUtils.isEmpty(loadUrl) && !TextUtils.isEmpty(LoginSessionState.userToken)) {
            Intent intent = new Intent(activity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl", loadUrl);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_logout_tips")));
        }
    }
}
