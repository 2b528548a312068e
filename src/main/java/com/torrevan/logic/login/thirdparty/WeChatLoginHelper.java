/*
 * Wraps the WeChat open SDK as a singleton. register builds and registers the API object from the
 * configured app id, then passes the given intent to the SDK. sendAuthRequest asks the WeChat app
 * for authorization, or shows an error tip when the app is not installed. handleIntent forwards
 * later intents to the SDK, which delivers them to the caller's event handler.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginHelper {
    private Context context;
    private IWXAPI api;

    private static class InstanceHolder {
        private static final WeChatLoginHelper INSTANCE = new WeChatLoginHelper();
    }

    public static WeChatLoginHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WeChatLoginHelper() {
    }

    public void register(Context context, Intent intent, IWXAPIEventHandler event) {
        // Returning here leaves api as it was, so sendAuthRequest and handleIntent stay no-ops
        // until a register call succeeds.
        if (context == null || TextUtils.isEmpty(LoginSessionState.wechatAppId)) {
            return;
        }

        this.context = context;
        String appId = LoginSessionState.wechatAppId;
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        // The intent supplied at registration is processed at once, so an activity receiving
        // WeChat's reply can register and handle it in one call.
        handleIntent(intent, event);
    }

    public void sendAuthRequest() {
        if (api == null) {
            return;
        }

        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // The user-info scope is requested, and the state string comes back unchanged in the
            // auth response.
            req.scope = "snsapi_userinfo";
            req.state = "slyx_20160808";
            api.sendReq(req);
        } else {
            // context is set only by register, which also sets api, so this check is reached only
            // after a successful register.
            if (context == null) {
                return;
            }

            ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "third_party_sdk_error"), 9005,
                    GetResUtils.getString(context, "login_not_install_wechat"));
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler event) {
        if (api == null) {
            return;
        }

        api.handleIntent(intent, event);
    }
}
