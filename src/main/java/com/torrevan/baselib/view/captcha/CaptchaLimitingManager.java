/*
 * Holds the captcha and rate-limit flow's shared state as one process-wide instance and starts its
 * three screens. Callers first push configuration through setCommonParams, initParams and
 * setCaptchaAppId, which other classes later read from ConstantUtils statics or from this
 * instance. The screens then report back through the callbacks registered here, and each setter
 * keeps only the latest listener. The launch methods do nothing when given a null Context.
 */
package com.torrevan.baselib.view.captcha;

import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import java.util.Map;

public class CaptchaLimitingManager {

    private CallHttpRequest mCallHttpRequest;
    private JSAndrCallBack mJSAndrCallBack;
    private TokenInvalidCallBack mTokenInvalidCallBack;
    private CallHttpRequest mInitOrLoginCloseCallBack;
    private int mType;
    private String mCaptchaAppId;

    private CaptchaLimitingManager() {
    }

    /**
     * Holder class: the JVM initialises INSTANCE on the first getInstance call, which gives one
     * lazily created instance without any locking.
     */
    private static class LimitingInstance {
        private static CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();
    }

    public static CaptchaLimitingManager getInstance() {
        return LimitingInstance.INSTANCE;
    }

    /**
     * Writes straight into ConstantUtils statics. CaptchaJsBridge passes these values to its base
     * class when it is constructed, so call this before such a bridge is built; reassigning them
     * later does not reach a bridge that already exists.
     */
    public void setCommonParams(boolean isDebug, String serverUrl, String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, boolean isShowLogo) {
        ConstantUtils.IS_DEBUG = isDebug;
        ConstantUtils.SERVER_URL = serverUrl;
        ConstantUtils.gameConventionUrl = gameConventionUrl;
        ConstantUtils.childRuleUrl = childRuleUrl;
        ConstantUtils.privacyAgreementUrl = privacyAgreementUrl;
        ConstantUtils.userAgreementUrl = userAgreementUrl;
        ConstantUtils.isShowLogo = isShowLogo;
    }

    /**
     * @param token  当前用户的token
     * @param userId 当前用户的userId
     */
    public void initParams(String token, long userId) {
        // Like setCommonParams, these supply the token and user id handed to bridges constructed
        // after this call.
        ConstantUtils.USER_TOKEN = token;
        ConstantUtils.USER_ID = userId;
    }

    /**
     * @param viewType         1 显示限流提示和重连倒计时    2 显示错误信息和刷新按钮，不显示关闭按钮
     * @param isSdkInitRetry    true: 启动中
     *                          false: 登录中
     */
    public void showLimitingTipsView(Context context, String limitTips, int viewType, boolean isSdkInitRetry) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, LimitingTipsActivity.class);
        // NEW_TASK lets this start an activity from a non-Activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the ones LimitingTipsActivity reads in onCreate.
        intent.putExtra("limitTips", limitTips);
        intent.putExtra("viewType", viewType);
        intent.putExtra("isSdkInitRetry", isSdkInitRetry);
        context.startActivity(intent);
    }

    public String getCaptchaAppId() {
        return mCaptchaAppId;
    }

    public void setCaptchaAppId(String captchaAppId) {
        // CaptchaWebActivity puts this value into its HTML and closes itself when it is empty and
        // the page expects one, so set it before calling showCaptchaWeb.
        this.mCaptchaAppId = captchaAppId;
    }

    public interface JSAndrCallBack {
        /**
         * @param type 1：验证码保护
         */
        void result(int type, Map<String, String> map);
    }

    public interface CallHttpRequest {
        /**
         * @param state {@link ConstantUtils#STATE_CODE_1}, {@link ConstantUtils#STATE_CODE_2}, {@link ConstantUtils#STATE_CODE_3}
         */
        void result(int state);
    }

    /**
     * 打开 ServiceUrlActivity，无网络时提示
     */
    public void toWebServer(Context context) {
        if (null == context) {
            return;
        }
        // When offline, only a toast with the network_check_retry string is shown and no screen
        // opens.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, GetResUtils.getString(context, "network_check_retry"));
            return;
        }
        context.startActivity(new Intent(context, ServiceUrlActivity.class));
    }

    public void showCaptchaWeb(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, CaptchaWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 注册js回调，回传 tencent验证码 的返回数据
     */
    public void setJSAndrCallBack(JSAndrCallBack callBack) {
        this.mJSAndrCallBack = callBack;
    }

    public JSAndrCallBack getJSAndrCallBack() {
        return mJSAndrCallBack;
    }


    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.mCallHttpRequest = callHttpRequest;
    }

    public CallHttpRequest getCallHttpRequest() {
        return mCallHttpRequest;
    }

    /**
     * 初始化和登录界面的回调
     *
     * @param type 1:初始化 ，2:登录页面
     */
    public void setInitOrLoginCloseCallBack(int type, CallHttpRequest callBack) {
        // mType decides what LimitingTipsActivity reports on close: 1 sends result(1), 2 sends
        // result(2), and any other value sends nothing.
        this.mType = type;
        this.mInitOrLoginCloseCallBack = callBack;
    }

    public CallHttpRequest getInitOrLoginCloseCallBack() {
        return mInitOrLoginCloseCallBack;
    }

    public int getCallBackType() {
        return mType;
    }

    public interface TokenInvalidCallBack {
        void result();
    }

    public void setTokenInvalidCallBack(TokenInvalidCallBack callBack) {
        this.mTokenInvalidCallBack = callBack;
    }

    public TokenInvalidCallBack getTokenInvalidCallBack() {
        return mTokenInvalidCallBack;
    }

}
