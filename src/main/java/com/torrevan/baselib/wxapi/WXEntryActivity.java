package com.torrevan.baselib.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.login.thirdparty.WeChatLoginHelper;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer to the login request. An authorized answer's code
 * is exchanged for WeChat's access token, which leads on to the WeChat login; any other answer
 * ends the login as failed.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WECHAT_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatLoginHelper.getInstance().register(this, getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChatLoginHelper.getInstance().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("EDF", "WeChat resp type=" + resp.getType() + ", errCode=" + resp.errCode);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The requests outlive this activity, so they run on the game's activity when there is one.
            Activity host = SdkInitManager.getMainActivity() != null ? SdkInitManager.getMainActivity() : this;
            LoginRequests.requestWeChatToken(host, ((SendAuth.Resp) resp).code, WECHAT_TOKEN_URL);
        } else if (resp instanceof SendAuth.Resp) {
            // Cancelled or refused in WeChat: the login ends as the other WeChat failures do.
            LoginManager.getInstance().getLoginCallBack().onFailure(-1, "登录异常");
        }
    }
}
