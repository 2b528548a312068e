/*
 * Acts as the JavaScript bridge for the service page shown in a DWebView, built on JSBridgeBase
 * from the ConstantUtils values current at construction. Its methods take JSON argument strings
 * from the page and forward status codes to the owning JSInterface. They can also close the
 * activity or reload the page. Each one answers with returnString of an action name.
 */
package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * js和 android 通道；
 * 腾讯验证码 跟客服通道， 参考 CaptchaWebJsBridge
 */

public class CaptchaJsBridge extends JSBridgeBase {
    private ServiceUrlActivity activity;
    private DWebView webView;
    private String loadUrl;
    private String data;
    private JSBridgeBase.JSInterface callback;

    public CaptchaJsBridge(Activity activity, DWebView webView, JSBridgeBase.JSInterface callback) {
        super(activity, ConstantUtils.USER_TOKEN, ConstantUtils.SERVER_URL, String.valueOf(ConstantUtils.USER_ID),
                ConstantUtils.gameConventionUrl, ConstantUtils.childRuleUrl, ConstantUtils.privacyAgreementUrl, ConstantUtils.userAgreementUrl,
                "", ConstantUtils.isShowLogo, "");
        // The cast requires the passed activity to be a ServiceUrlActivity; any other type throws
        // ClassCastException here.
        this.activity = (ServiceUrlActivity) activity;
        this.webView = webView;

        // Read only once here, so refreshWebView always reloads the URL and data the activity was
        // started with.
        loadUrl = activity.getIntent().getStringExtra("loadUrl");
        data = activity.getIntent().getStringExtra("data");

        this.callback = callback;
    }

    @Override
    public void bottomButtonCall(String data) {
    }

    public String onTokenExpired(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        // A missing key throws JSONException, and a non-numeric value throws NumberFormatException
        // at parseInt; both happen before the callback runs.
        String statusCode = jsonObject.getString("statusCode");
        callback.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenExpired");
    }

    public String onSwitchAccount() throws JSONException {
        if (activity != null)
            activity.finish();
        return returnString("switchAccount");
    }

    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(loadUrl)) {
            String url = loadUrl;
            if (!TextUtils.isEmpty(data)) {
                // Example: loadUrl "page" with data "x=1" loads "page?x=1". Empty data loads the
                // bare URL, and an empty loadUrl loads nothing at all.
                url = loadUrl + "?" + data;
            }
            webView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    public String onSettingBackForwardButton(String args) throws JSONException {
        JSONObject jsonObject = new JSONObject(args);
        String buttonType = jsonObject.getString("statusCode");
        callback.updateNoticeView(Integer.parseInt(buttonType));
        return returnString("settingBackForwardButton");
    }

}
