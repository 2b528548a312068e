/*
 * Starts a QQ or WeChat login from an activity, chosen by the tag "QQ" or "WECHAT"; any other tag
 * does nothing and infoJson is not used. All work happens in the constructor, so creating the
 * object is the call.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;

import com.torrevan.logic.login.thirdparty.QqLoginHelper;
import com.torrevan.logic.login.thirdparty.WeChatLoginHelper;

/**
 * 只用于处理QQ和微信
 */
public class ThirdPartyLoginHelper {
    public ThirdPartyLoginHelper(final Activity context, String tag, String infoJson) {
        if("QQ".equals(tag)){
            loginQq(context);
        }else if("WECHAT".equals(tag)){
            loginWechat(context);
        }
    }

    private void loginQq(final Activity context) {
        // The whole QQ flow runs inside QqLoginHelper.
        QqLoginHelper.getInstance().login(context);
    }

    /**
     * Registers the app with WeChat before the request; WeChat's answer arrives in WXEntryActivity.
     */
    private void loginWechat(final Activity context) {
        WeChatLoginHelper.getInstance().register(context, context.getIntent(), null);
        WeChatLoginHelper.getInstance().sendAuthRequest();
    }
}
