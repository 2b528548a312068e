package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Methods the real-name and confidentiality-agreement (NDA) pages of RealNameActivity call; each
 * returns a JSON answer to the page. They run on the WebView's bridge thread.
 */
public class JSBridge extends JSBridgeBase {
    private Activity mActivity;
    private JSInterface mJSInterface;

    public JSBridge(Activity activity, DWebView dWebView, JSInterface jsInterface, String userId, String realNameStatus) {
        super(activity, Constant.USER_TOKEN, Constant.SERVER_URL, userId, realNameStatus, Constant.gameConventionUrl,
                Constant.childRuleUrl, Constant.privacyAgreementUrl, Constant.userAgreementUrl, Constant.userMobile,
                Constant.isShowLogo);
        mActivity = activity;
        mJSInterface = jsInterface;
    }

    @Override
    public void bottomButtonCall(String data) {
    }

    /**
     * data holds "statusCode": 1101 shows the token-expired overlay.
     */
    public String tokenInvalid(String data) throws JSONException {
        mJSInterface.updateNoticeView(Integer.parseInt(new JSONObject(data).getString("statusCode")));
        return returnString("tokenInvalid");
    }

    /**
     * data holds "statusCode": 1102 shows the back and forward buttons, 1103 hides them.
     */
    public String backForwardButtonSetting(String data) throws JSONException {
        mJSInterface.updateNoticeView(Integer.parseInt(new JSONObject(data).getString("statusCode")));
        return returnString("settingBackForwardButton");
    }

    /**
     * The user agreed to the confidentiality agreement: 301 to the login flow, then the page closes.
     */
    public String agreeConfidentialityAgreement() throws JSONException {
        answerAgreement(301, "同意保密协议");
        return returnString("agreeConfidentialityAgreement");
    }

    /**
     * The user refused the confidentiality agreement: 302 to the login flow, then the page closes.
     */
    public String refuseConfidentialityAgreement() throws JSONException {
        answerAgreement(302, "拒绝保密协议");
        return returnString("refuseConfidentialityAgreement");
    }

    private void answerAgreement(final int code, final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                if (AntiAddictionManager.getInstance().getAntiCallback() != null) {
                    AntiAddictionManager.getInstance().getAntiCallback().state(code, msg);
                }
            }
        });
    }
}
