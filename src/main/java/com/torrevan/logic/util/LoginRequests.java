/*
 * Sends the SDK's login, registration, binding, consent, QR-code, activation and configuration
 * requests to the backend, then routes each reply to the UI, to local storage, to analytics or to
 * a caller's callback. Most public methods build a request bean, serialize it with Gson and post
 * it through the SdkApi singleton; each GsonCallback forwards onFinish to a local handleSuccess
 * and onFailure to a local handleFailure. Successful logins end in LoginUtils.saveLoginAccount,
 * while failed logins mostly show the server error through LoginUtils.showApiError and report the
 * code to analytics through CommonUtils and reportLoginServerFail. Two static fields of
 * LoginSessionState are shared across calls: retryCount, written on login success, and
 * pendingRealName, set by guest logins and cleared when a later phone bind converts the stored
 * visitor account. WeChat login is a chain of three requests that must run in order:
 * requestWeChatToken, then requestWeChatUserInfo, then loginByWeChat.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.LoginTypes;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.ActivationCodeBean;
import com.torrevan.logic.login.bean.request.BindPhoneCodeBean;
import com.torrevan.logic.login.bean.request.CheckOAIDBean;
import com.torrevan.logic.login.bean.request.GetTipsPrivacyBean;
import com.torrevan.logic.login.bean.request.OneKeyLogin;
import com.torrevan.logic.login.bean.request.PCScanCodeBean;
import com.torrevan.logic.login.bean.request.PCScanCodePayBean;
import com.torrevan.logic.login.bean.request.PhoneCodeLogin;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.UpdateAgreePrivacyBean;
import com.torrevan.logic.login.bean.request.UserClickParamBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.bean.response.WeChatUserInfoBean;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.ActivationCodeView;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.logic.net.SdkApi;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录相关的请求
 */
public class LoginRequests {

    /**
     * 常量
     */
    //微信用户信息 url
    private static final String wechatUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    /**
     * 账号密码注册
     *
     * @param ctx
     * @param account
     * @param psd
     */
    public static void registerAccount(final Context ctx, final String account, final String psd) {
        // The account and password go into the inner params bean, which is wrapped by the outer
        // request; only the wrapper is serialized, so the server receives the params nested inside
        // it.
        AccountPsdRegister.AccountPsdRegisterBean bean = new AccountPsdRegister.AccountPsdRegisterBean(account, psd);
        AccountPsdRegister request = new AccountPsdRegister(bean);
        String result = new Gson().toJson(request);
        // The registration start event is sent before the request, so the success or failure event
        // sent later from the callback always follows it.
        CommonUtils.sdkRegister_startV2(ctx, "account");
        // The path keeps its trailing question mark, as every path in this class does. The
        // callback's onFailure and onFinish do nothing but forward to handleFailure and
        // handleSuccess, the same pattern used by every request below.
        SdkApi.getInstance().postSigned(ctx, "/login/user/register/customer?", result, new GsonCallback<ResultBean<LoginResult>>() {
            @Override
            public void onFailure(ResultBean<LoginResult> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<LoginResult> object) {
                handleSuccess(object);
            }

            // The registration event is sent only for a non-null reply, but view 13 is shown in
            // either case. Its payload carries the credentials so the next screen can use them;
            // for account "abc" and password "123" it is
            // {"type":"register","account":"abc","psd":"123"}.
            public void handleSuccess(ResultBean<LoginResult> t) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                if (t != null) {
                    CommonUtils.sdkRegisterV2(ctx, "account");
                }

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", "register");
                jsonObject.addProperty("account", account);
                jsonObject.addProperty("psd", psd);
                LoginViewManager.getInstance().show(13, jsonObject.toString());
            }

            // A null failure object returns with no message for the user and no failure event, so
            // the start event sent earlier has no matching outcome.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    return;
                }
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                CommonUtils.sdkRegister_failV2(ctx, "account", String.valueOf(e.getCode()), e.getMsg());
            }
        });
    }

    /**
     * 账号密码登录
     *
     * @param ctx
     * @param account
     * @param psd
     */
    public static void loginAccount(final Context ctx, final String account, final String psd) {
        // Builds the same request bean as registration; only the path and the reply type differ.
        AccountPsdRegister.AccountPsdRegisterBean bean = new AccountPsdRegister.AccountPsdRegisterBean(account, psd);
        AccountPsdRegister request = new AccountPsdRegister(bean);
        String result = new Gson().toJson(request);
        CommonUtils.sdkLoginStartV2(ctx, "account");
        SdkApi.getInstance().postSigned(ctx, "/login/user/login/customer?", result, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            // The account name typed by the user and LoginTypes.ACCOUNT are stored together with
            // the returned login data; response is used without a null check here.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                LoginUtils.saveLoginAccount(account, LoginTypes.ACCOUNT, response.getData());
            }

            // With a non-null failure object, three steps run in order: the analytics login-fail
            // event with trailing flag 0, the error shown on screen, and the server-failure record
            // sent to SLS.
            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) {
                    return;
                }
                CommonUtils.sdkLoginFailV2(ctx, "account", String.valueOf(e.getCode()), e.getMsg(), "unkown", 0);
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                reportLoginServerFail(ctx, "account", e.getCode() + "", e.getMsg());
            }
        });
    }

    /**
     * Token登录
     *
     * @param ctx          上下文对象
     * @param token        登录令牌
     * @param account      账号名称
     * @param loginType    上次的登录类型
     * @param listener     登录完成的监听器
     */
    public static void loginByToken(final Context ctx, final String token, final String account, final int loginType, final AutoLoginDialog.AutoLoginSuccessListener listener) {
        // Uses the start-event overload with a trailing 1, matching the 1 passed to the failure
        // event below; the other login entry points use the two-argument form.
        CommonUtils.sdkLoginStartV2(ctx, "token", 1);
        // The body is an empty MRequestBase, because the token travels as its own argument to
        // loginWithToken rather than inside the JSON.
        MRequestBase request = new MRequestBase();
        SdkApi.getInstance().loginWithToken(ctx, token, "/login/token/login?", new Gson().toJson(request), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            // retryCount is set to 1 here, where the other login paths set it to 0. A previous
            // guest login sets pendingRealName again, so a later successful bindPhone converts the
            // stored visitor account to a phone account.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为1
                LoginSessionState.retryCount = 1;
                if (LoginTypes.GUEST == loginType) {
                    LoginSessionState.pendingRealName = true;
                }
                LoginUtils.saveLoginAccount(account, loginType, response.getData());
                listener.onLoginSuccess();
            }

            // A null failure object only logs and returns without calling the listener. A non-null
            // one shows the error, reopens the login activity in mode 4, records the failure, and
            // then calls onLoginSuccess, so the caller hears back after a failed token login as
            // well as a successful one.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    LogUtils.e("EDF", "tokenLogin onFailure e is null");
                    return;
                }
                LogUtils.e("EDF", "tokenLogin onFailure code: " + e.getCode());
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                //登录失败弹出登录界面
                LoginViewManager.getInstance().openLoginActivity(ctx, 4);
                CommonUtils.sdkLoginFailV2(ctx, "account", String.valueOf(e.getCode()), e.getMsg(), "unknow", 1);
                reportLoginServerFail(ctx, "account", e.getCode() + "", e.getMsg());
                listener.onLoginSuccess();
            }
        });
    }


    /**
     * 使用保存的登录账号进行登录
     *
     * @param ctx     上下文对象
     * @param account 缓存账号
     * @param listener 历史界面管理
     */
    public static void loginWithSavedAccount(final Context ctx, final DBHelper.SdkAccount account, HistoryView.TokenInvalidListener listener) {
        //token进行登录
        MRequestBase request = new MRequestBase();
        // Logs in with the token stored in the saved database record; the record's userName and
        // loginType are reused on success, so the entry is stored again under its original name
        // and type.
        SdkApi.getInstance().loginWithToken(ctx, account.userToken, "/login/token/login?", new Gson().toJson(request), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            // No listener call is made on success; the history view is only notified through
            // onTokenInvalid on failure.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                LoginUtils.saveLoginAccount(account.userName, account.loginType, response.getData());
            }

            // On a non-null failure the error is shown first, and then onTokenInvalid lets the
            // history view respond to the stale saved token before the failure events go out.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    return;
                }

                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                listener.onTokenInvalid();
                CommonUtils.sdkLoginFailV2(ctx, "account", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                reportLoginServerFail(ctx, "account", e.getCode() + "", e.getMsg());
            }
        });
    }

    /**
     * Visitor login sends only the device id; the server returns the account data, so nothing
     * typed by the user is involved.
     */
    public static void loginAsVisitor(final Context ctx, final String deviceId) {
        TouristLogin.VisitorAccountParamsBean params = new TouristLogin.VisitorAccountParamsBean(deviceId);
        TouristLogin login = new TouristLogin(params);
        String json = new Gson().toJson(login);
        CommonUtils.sdkLoginStartV2(ctx, "guest");
        SdkApi.getInstance().postSigned(ctx, "/login/user/login/visitor?", json, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                //设置需要提交实名认证
                LoginSessionState.pendingRealName = true;
                //游客登陆需要做特殊处理
                LoginUtils.saveLoginAccount("", LoginTypes.GUEST, response.getData());
                // A registration event for "guest" is sent after each successful visitor login,
                // not only the first, since nothing here checks whether the device logged in
                // before.
                CommonUtils.sdkRegisterV2(ctx, "guest");
            }

            public void handleFailure(ResultBean e) {
                if (e == null) {
                    return;
                }

                CommonUtils.sdkLoginFailV2(ctx, "guest", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                reportLoginServerFail(ctx, "guest", e.getCode() + "", e.getMsg());
            }
        });
    }

    /**
     * The phone number and the SMS code go into the mobile params bean, which is wrapped by
     * PhoneCodeLogin and serialized.
     */
    public static void loginByPhoneCode(final Context ctx, String account, String phoneCode, final CheckCodeView.ResultCallback listener) {
        PhoneCodeLogin.MobileAccountParamsBean params = new PhoneCodeLogin.MobileAccountParamsBean(account, phoneCode);
        PhoneCodeLogin codeLogin = new PhoneCodeLogin(params);
        String json = new Gson().toJson(codeLogin);
        CommonUtils.sdkLoginStartV2(ctx, "phone");
        SdkApi.getInstance().postSigned(ctx, "/login/user/login/mobile?", json, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                //保存登录信息并返回主界面
                LoginUtils.saveLoginAccount(account, LoginTypes.PHONE, response.getData());
                //验证码登录成功
                if (listener != null) {
                    listener.onResult(1);
                }
            }

            // The error is shown and reported before the listener is told, so the code view sees
            // the result only after the message is up.
            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) {
                    return;
                }

                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                CommonUtils.sdkLoginFailV2(ctx, "phone", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                reportLoginServerFail(ctx, "phone", e.getCode() + "", e.getMsg());
                // The listener gets 0 unless the failure carries code 200 together with non-null
                // data; for example, code 1001 with data gives 0, while code 200 with data gives
                // no callback.
                if ((e.getCode() != 200 || e.getData() == null) && listener != null) {
                    listener.onResult(0);
                }
            }
        });
    }

    /**
     * 手机号一键登录
     *
     * @param ctx
     * @param token
     * @param aliLoginView
     */
    public static void loginByOneKey(final Context ctx, String token, final PhoneNumberAuthHelper aliLoginView) {
        // The token comes from the one-key phone auth flow. Unlike account, token, guest,
        // phone-code and QQ login, no start event is sent before this request.
        OneKeyLogin.OneKeyParamsBean params = new OneKeyLogin.OneKeyParamsBean(token);
        OneKeyLogin login = new OneKeyLogin(params);
        String json = new Gson().toJson(login);
        SdkApi.getInstance().postSignedQuiet(ctx, "/login/user/login/onekey?", json, true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            // The auth page is closed before saving, so it is gone when the saved login returns to
            // the main screen. The stored account name is the mobile number from the response
            // data, so that data must be present.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                //关闭登录界面
                if (aliLoginView != null) {
                    aliLoginView.quitLoginPage();
                } else {
                    LogUtils.e("aliLoginView 对象为空");
                }
                //保存登录信息并返回主界面
                LoginUtils.saveLoginAccount(response.getData().getMobile(), LoginTypes.ONE_STEP, response.getData());
            }

            // The auth page is closed and the login views are exited only when the helper is
            // non-null; with a null helper the failure is just logged, and the error display and
            // reports below still run.
            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) {
                    return;
                }
                if (aliLoginView != null) {
                    aliLoginView.quitLoginPage();
                    LoginViewManager.getInstance().exitLogin();
                } else {
                    LogUtils.e("aliLoginView 对象为空");
                }
                CommonUtils.sdkLoginFailV2(ctx, "phone", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                reportLoginServerFail(ctx, "phone", e.getCode() + "", e.getMsg());
            }
        });
    }

    /**
     * QQ登录
     *
     * @param account
     * @param params
     */
    public static void loginByQq(final Activity ctx, final String account, String... params) {
        // Only the first vararg is read, as the access token. Calling with no extra arguments
        // throws ArrayIndexOutOfBoundsException before any request or event is sent.
        String accessToken = params[0];
        QqLoginBean.QqAccountParamsBean paramsBean = new QqLoginBean.QqAccountParamsBean(accessToken);
        QqLoginBean loginBean = new QqLoginBean(paramsBean);
        String json = new Gson().toJson(loginBean);
        CommonUtils.sdkLoginStartV2(ctx, "QQ");
        SdkApi.getInstance().postSigned(ctx, "/login/user/login/qq?", json, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                handleSuccess(object);
            }

            // The caller's account string, not anything from the response, becomes the saved
            // account name for the QQ login.
            public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                //重置重试次数为0
                LoginSessionState.retryCount = 0;
                //保存登录信息并返回主界面
                LoginUtils.saveLoginAccount(account, LoginTypes.QQ, response.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) {
                    return;
                }

                CommonUtils.sdkLoginFailV2(ctx, "QQ", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                reportLoginServerFail(ctx, "QQ", e.getCode() + "", e.getMsg());
            }
        });
    }

    /**
     * 请求微信Token并登录
     *
     * @param ctx
     * @param refreshUrl
     */
    public static void requestWeChatToken(final Activity ctx, final String wechatCode, String refreshUrl) {
        if (TextUtils.isEmpty(wechatCode) && ctx == null) {
            return;
        }
        //微信appid和secret
        String appId = LoginSessionState.wechatAppId;
        String secret = LoginSessionState.wechatAppSecret;
        // refreshUrl is joined straight to the app id, so it must already end with the app id
        // parameter name. With refreshUrl "X?appid=", app id "A", secret "S" and code "C", the
        // result is "X?appid=A&secret=S&code=C&grant_type=authorization_code".
        String wxUrl = refreshUrl + appId + "&secret=" + secret + "&code=" + wechatCode + "&grant_type=authorization_code";
        LogUtils.i("EDF", "wechat_url" + refreshUrl + appId);
        // A plain GET whose reply is parsed directly into WeChatAccountBean rather than a
        // ResultBean, because this call goes to the third-party token endpoint and not to the SDK
        // backend.
        SdkApi.getInstance().getRequest(ctx, wxUrl, new GsonCallback<WeChatAccountBean>() {
            @Override
            public void onFailure(WeChatAccountBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(WeChatAccountBean object) {
                handleSuccess(object);
            }

            // retryCount is reset before the null check, so even an empty reply clears it. A
            // non-empty access token leads to the user-info request, and the token bean is passed
            // along so loginByWeChat can read the openid and unionid. An empty token reports -1 to
            // the login callback. Any exception while chaining is logged and swallowed.
            public void handleSuccess(WeChatAccountBean wechatResult) {
                LogUtils.d("wechatResult=" + wechatResult);
                LoginSessionState.retryCount = 0;
                if (wechatResult == null) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(wechatResult.getAccess_token())) {
                        String url = wechatUserInfoUrl + wechatResult.getAccess_token() + "&openid=" + wechatResult.getOpenid();
                        requestWeChatUserInfo(ctx, url, wechatResult);
                    } else {
                        //token为空，无法登录，微信登录错误
                        LoginManager.getInstance().getLoginCallBack().onFailure(-1, "登录异常");
                    }
                } catch (Exception e) {
                    LogUtils.d(e);
                    e.printStackTrace();
                }
            }

            // Only an analytics failure event is sent; unlike the SDK login paths, no error is
            // shown to the user and the login callback is not called.
            public void handleFailure(WeChatAccountBean e) {
                if (e == null) {
                    LogUtils.e("getWeChatToken onFailure e is null");
                    return;
                }
                CommonUtils.sdkLoginFailV2(ctx, "wechat", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                LogUtils.d("weChatLoginGetToken=" + e);
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    public static void requestWeChatUserInfo(final Activity ctx, String weChatInfoUrl, final WeChatAccountBean accountBean) {
        // Second step of the WeChat chain; the URL already carries the access token and openid
        // built in requestWeChatToken.
        LogUtils.d("weChatInfoUrl=" + weChatInfoUrl);
        SdkApi.getInstance().getRequest(ctx, weChatInfoUrl, new GsonCallback<WeChatUserInfoBean>() {
            @Override
            public void onFailure(WeChatUserInfoBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(WeChatUserInfoBean object) {
                handleSuccess(object);
            }

            // The nickname becomes the saved account name for the WeChat login. A null reply stops
            // the chain without any callback.
            public void handleSuccess(WeChatUserInfoBean wechatInfo) {
                LogUtils.d("weChatInfo=" + wechatInfo);
                if (wechatInfo == null) {
                    return;
                }
                //进行微信登录
                loginByWeChat(ctx, wechatInfo.getNickname(), accountBean);
            }

            // Failure is only logged, so if this step fails no login request is sent and neither
            // the user nor the login callback is told.
            public void handleFailure(WeChatUserInfoBean e) {
                if (e != null) {
                    LogUtils.d("获取用户昵称失败,code= " + e.getCode() + ",msg= " + e.getMsg());
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param ctx
     * @param userName
     */
    public static void loginByWeChat(final Activity ctx, final String userName, WeChatAccountBean accountBean) {
        // Does nothing when the token bean is null or the openid is empty. The unionid is sent as
        // it is, even if it is empty.
        if (accountBean != null) {
            String openId = accountBean.getOpenid();
            String unionid = accountBean.getUnionid();
            LogUtils.d("openId=" + openId);
            if (!TextUtils.isEmpty(openId)) {
                WeChatLoginBean.WechatAccountParamsBean paramsBean = new WeChatLoginBean.WechatAccountParamsBean(openId, unionid);
                WeChatLoginBean loginBean = new WeChatLoginBean(paramsBean);
                String json = new Gson().toJson(loginBean);
                SdkApi.getInstance().postSignedQuiet(ctx, "/login/user/login/wechat?", json, true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> e) {
                        handleFailure(e);
                    }

                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> object) {
                        handleSuccess(object);
                    }

                    // The nickname passed in from the user-info step is stored as the account name
                    // with LoginTypes.WECHAT.
                    public void handleSuccess(ResultBean<AccountPsdLoginBean> response) {
                        //重置重试次数为0
                        LoginSessionState.retryCount = 0;
                        //保存登录信息并返回主界面
                        LoginUtils.saveLoginAccount(userName, LoginTypes.WECHAT, response.getData());
                    }

                    public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                        if (e == null) {
                            return;
                        }

                        CommonUtils.sdkLoginFailV2(ctx, "wechat", String.valueOf(e.getCode()), e.getMsg(), "unknow", 0);
                        LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                        reportLoginServerFail(ctx, "wechat", e.getCode() + "", e.getMsg());
                    }
                });
            }
        }
    }

    /**
     * 向服务器请求向指定手机号发送验证码
     *
     * @param ctx
     * @param sendVerifyCode
     * @param listener
     */
    public static void sendVerifyCode(final Context ctx, SendVerifyCode sendVerifyCode, final int retryType, final CheckCodeView.ResultCallback listener) {
        // The caller builds the SendVerifyCode bean, so the phone number and the purpose of the
        // code come from outside and are serialized unchanged.
        String json = new Gson().toJson(sendVerifyCode);
        SdkApi.getInstance().postSigned(ctx, "/login/verifyCode/send?", json, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            // retryType is handed straight back to the listener on success, so the caller decides
            // what that value means; the reply itself is not inspected.
            public void handleSuccess(ResultBean response) {
                if (listener != null) {
                    listener.onResult(retryType);
                }
            }

            // A failure only shows the error; the listener is not called, so the code view gets no
            // result on failure.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    return;
                }

                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
            }
        });
    }


    /**
     * 向服务器请求验证验证码
     *
     * @param ctx
     * @param mobile
     * @param code
     */
    public static void bindPhone(final Context ctx, final String mobile, String code, final CheckCodeView.ResultCallback listener) {
        // The bind-start event goes to SLS before the request. The success and failure events
        // below use the same bind_third_name key, so the three can be matched.
        HashMap<String, Object> p = new HashMap<>();
        p.put("bind_third_name", "phone");
        AliSLS.aliYunSls_bindThirdH5Start(ctx, p);
        BindPhoneCodeBean.MobileAccountParamsBean params = new BindPhoneCodeBean.MobileAccountParamsBean(mobile, code);
        BindPhoneCodeBean bindPhoneCodeBean = new BindPhoneCodeBean(params);
        String json = new Gson().toJson(bindPhoneCodeBean);
        SdkApi.getInstance().postSigned(ctx, "/login/user/bind/mobile?", json, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            // The steps run in this order: convert the stored visitor account if pendingRealName
            // is set, notify the login handler and the bind callback, send analytics, post web
            // status "1", exit the login views, and call the listener with 1. Conversion comes
            // first so the stored account already has the phone type when the others run.
            public void handleSuccess(ResultBean response) {
                //如果需要提交实名认证，则获取本地游客用户
                if (LoginSessionState.pendingRealName) {
                    convertVisitorAccount(ctx, mobile);
                }
                if (LoginManager.getInstance().getLoginCallbackHandler() != null) {
                    LoginManager.getInstance().getLoginCallbackHandler().onPhoneBound();
                }
                if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                    // The result carries the bound number from this call's argument, not from the
                    // server reply, whose body is not read.
                    BindPhoneResult result = new BindPhoneResult();
                    result.setBindPhone(true);
                    result.setBindPhoneNumber(mobile);
                    LoginManager.getInstance().getBindPhoneCallBack().onSuccess(result);
                }
                CommonUtils.sdkBindV2(ctx, "phone");
                HashMap<String, Object> p = new HashMap<>();
                p.put("bind_third_name", "phone");
                AliSLS.aliYunSls_bindThirdH5Success(ctx, p);
                LoginUtils.sendWebStatus(LoginSessionState.webManagerActivity, "1");
                //绑定手机号成功后退出登录界面
                LoginViewManager.getInstance().exitLogin();
                if (listener != null) {
                    listener.onResult(1);
                }
            }

            // The failure event adds error_code and error_desc to the same bind_third_name key
            // used by the start event.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    return;
                }

                LoginUtils.showApiError(ctx, e.getCode(), e.getMsg());
                HashMap<String, Object> p = new HashMap<>();
                p.put("bind_third_name", "phone");
                p.put("error_code", e.getCode());
                p.put("error_desc", e.getMsg());
                AliSLS.aliYunSls_bindThirdH5Fail(ctx, p);
                // Same rule as the phone-code login: the listener gets 0 unless the failure has
                // code 200 and non-null data.
                if ((e.getCode() != 200 || e.getData() == null) && listener != null) {
                    listener.onResult(0);
                }
            }
        });
    }


    /**
     * 获取本地数据库账号并转换
     *
     * @param ctx
     * @param userName
     */
    private static void convertVisitorAccount(Context ctx, String userName) {
        // Only the first GUEST record in the database list is converted and the loop then stops;
        // for types [PHONE, GUEST, GUEST], only index 1 is updated.
        try {
            ArrayList<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(ctx);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).loginType == LoginTypes.GUEST) {
                        DBHelper.SdkAccount visitorAccount = list.get(i);
                        // The type is changed on the in-memory record before it is passed to
                        // updateAccount, so PHONE is stored while the user id, token, privacy flag
                        // and last login time are kept and the name becomes the bound mobile
                        // number.
                        visitorAccount.loginType = LoginTypes.PHONE;
                        AccountHelper.updateAccount(ctx, userName, visitorAccount.userId, visitorAccount.userToken,
                                visitorAccount.loginType, visitorAccount.isAgreementPrivacy, visitorAccount.lastLoginTime);
                        // The flag is cleared only when a guest record was found. If none exists,
                        // pendingRealName stays true and the next bind success scans the list
                        // again.
                        LoginSessionState.pendingRealName = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception also clears the flag, so a failing database read is not retried on the
            // next bind.
            LoginSessionState.pendingRealName = false;
            e.printStackTrace();
        }
    }

    /**
     * 更新隐私协议上报状态
     */
    public static void updateAgreePrivacy(final Activity activity, int state) {
        // A null activity returns before sending anything. Otherwise the agreement state is posted
        // and the outcome is only logged, so no caller is told whether it was saved.
        if (activity == null) {
            LogUtils.e("updateAgreePrivacy activity is null");
            return;
        }
        UpdateAgreePrivacyBean privacyBean = new UpdateAgreePrivacyBean();
        privacyBean.setAgreeAgreement(state);
        SdkApi.getInstance().postSigned(activity, ApiUrls.SAVE_AGREEMENT_PATH, new Gson().toJson(privacyBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            public void handleSuccess(ResultBean privacyBean) {
                if (privacyBean != null) {
                    LogUtils.i("隐私协议同意上报成功，状态码：" + privacyBean.getCode() + " msg=" + privacyBean.getMsg());
                }
            }

            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.i("隐私协议同意上报失败，状态码：" + e.getCode() + " msg=" + e.getMsg());
                }
            }
        });
    }

    /**
     * 获取隐私协议文本
     */
    public static void getPrivacyText(Activity activity, final IGameCallBack<GetPrivacyTextBean> callback) {
        if (activity == null) {
            LogUtils.e("getPrivacyText activity is null");
            return;
        }
        GetTipsPrivacyBean getTipsPrivacyBean = new GetTipsPrivacyBean();
        // The common block carries only the app package name; every other field is an empty
        // string, null or false.
        CommonBean commonBean = new CommonBean("", activity.getPackageName(), "", "",
                null, false, "", "");
        getTipsPrivacyBean.setCommon(commonBean);
        SdkApi.getInstance().postSigned(activity, ApiUrls.TIPS_AGREEMENT_PATH, new Gson().toJson(getTipsPrivacyBean), new GsonCallback<ResultBean<GetPrivacyTextBean>>() {
            @Override
            public void onFailure(ResultBean<GetPrivacyTextBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<GetPrivacyTextBean> object) {
                handleSuccess(object);
            }

            // A non-null reply passes its data, which may itself be null, to the callback. A null
            // reply calls neither onSuccess nor onFailure, and callback is used without a null
            // check.
            public void handleSuccess(ResultBean<GetPrivacyTextBean> privacyTextBean) {
                Log.d("EDF", "获取文本信息成功");
                if (privacyTextBean != null) {
                    callback.onSuccess(privacyTextBean.getData());
                }
            }

            // onFailure(-1) is called whether or not a failure object arrived, so the caller
            // always hears about a failed request.
            public void handleFailure(ResultBean<GetPrivacyTextBean> e) {
                if (e != null) {
                    Log.e("EDF", "code=" + e.getCode() + ",msg=" + e.getMsg());
                } else {
                    Log.e("EDF", "GetPrivacyTextBean对象为空");
                }
                callback.onFailure(-1, "接口获取文本信息失败");
            }
        });
    }


    /**
     * 上报二维码状态
     */
    public static void updateQrCodeState(Activity activity, String pcScanCodeLoginStatus, String uuid, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodeState activity is null");
            return;
        }
        // The status string and uuid go to the server unchanged; their values are chosen by the
        // caller.
        PCScanCodeBean reportBean = new PCScanCodeBean();
        reportBean.setPcScanCodeLoginStatus(pcScanCodeLoginStatus);
        reportBean.setUuid(uuid);
        SdkApi.getInstance().postSigned(activity, ApiUrls.PC_SCAN_LOGIN_PATH, new Gson().toJson(reportBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            // onSuccess is called only for a non-null reply, while the failure path below calls
            // onFailure in every case.
            public void handleSuccess(ResultBean result) {
                if (result != null) {
                    LogUtils.d("扫码成功上报");
                    callback.onSuccess("上报成功");
                }
            }

            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.d("扫码上报失败:" + e.getMsg());
                }
                callback.onFailure(-1, "扫码上报失败");
            }
        });
    }

    /**
     * 上报二维码支付状态
     *
     * @param activity
     * @param pcScanCodePayParamStatus
     * @param uuid
     * @param callback
     */
    public static void updateQrCodePayState(Activity activity, String pcScanCodePayParamStatus, String uuid, String orderId, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodePayState activity is null");
            return;
        }
        PCScanCodePayBean reportBean = new PCScanCodePayBean();
        reportBean.setPcScanCodePayParamStatus(pcScanCodePayParamStatus);
        reportBean.setUuid(uuid);
        // The order id is set only when it is non-empty, so a null or empty id leaves the bean's
        // default value in the request.
        if (!TextUtils.isEmpty(orderId)) {
            reportBean.setOrderId(orderId);
        }
        // Sent through postSignedQuiet with true, like the other report-style requests, while the
        // QR login status above uses postSigned.
        SdkApi.getInstance().postSignedQuiet(activity, ApiUrls.PC_SCAN_PRE_ORDER_PATH, new Gson().toJson(reportBean), true, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            public void handleSuccess(ResultBean result) {
                if (result != null) {
                    LogUtils.d("扫码支付成功上报");
                    callback.onSuccess("支付上报成功");
                }
            }

            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.d("扫码支付上报失败:" + e.getMsg());
                }
                callback.onFailure(-1, "扫码支付上报失败");
            }
        });
    }

    /**
     * 激活上报
     *
     * @param activity
     */
    public static void reportActivation(Activity activity) {
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }
        // The stored flag means activation was already reported. It is written only in
        // handleSuccess below, so a failed report is sent again on the next call.
        boolean activationReported = SharedPreferencesUtils.getBooleanValueFromXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP");
        if (activationReported) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;
        }
        // The body is the same init bean that SdkInitManager builds, so activation carries the
        // same fields as SDK initialization.
        SdkApi.getInstance().postSignedQuiet(activity, ApiUrls.ACTIVATION_REPORT_PATH, new Gson().toJson(SdkInitManager.buildInitBean(activity)), true, new GsonCallback<ResultBean<SdkInitResponseBean>>() {
            @Override
            public void onFailure(ResultBean<SdkInitResponseBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<SdkInitResponseBean> object) {
                handleSuccess(object);
            }

            // The flag is saved whatever the reply contains, since any call reaching handleSuccess
            // counts as reported.
            public void handleSuccess(ResultBean<SdkInitResponseBean> result) {
                LogUtils.d("激活上报成功");
                SharedPreferencesUtils.saveValueToXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP", true);
            }

            public void handleFailure(ResultBean<SdkInitResponseBean> e) {
                if (e != null) {
                    LogUtils.d("激活上报失败:code= " + e.getCode() + ",msg= " + e.getMsg());
                }
            }
        });
    }

    /**
     * 激活码绑定
     *
     * @param ctx
     * @param code
     * @param listener
     */
    public static void bindActivationCode(Context ctx, String code, final ActivationCodeView.ActivationCodeListener listener) {
        // With no context, the listener is called right away with null, before any request, and on
        // the caller's thread.
        if (ctx == null) {
            LogUtils.e("EDF", "bindActivationCode context为空");
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        ActivationCodeBean activationCodeBean = new ActivationCodeBean(code);
        SdkApi.getInstance().postSigned(ctx, ApiUrls.ACTIVE_CODE_BIND_PATH, new Gson().toJson(activationCodeBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            // The whole ResultBean is handed to the listener, so the view reads the code and
            // message itself.
            public void handleSuccess(ResultBean result) {
                LogUtils.i("EDF", "bindActivationCode success");
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            // A null failure object gives the listener null. A non-null one with code 200 leaves
            // the listener uncalled; any other code passes the failure object on.
            public void handleFailure(ResultBean e) {
                if (e == null) {
                    LogUtils.e("EDF", "bindActivationCode onFailure 返回结果为空");
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return;
                }
                if (e.getCode() != 200 && listener != null) {
                    listener.onResult(e);
                }
            }
        });
    }

    /**
     * 获取浮标配置信息
     *
     * @param ctx
     * @param callback
     */
    public static void getBuoyConfigs(Activity ctx, final IGameCallBack<ResultBean<BuoyConfigsBean>> callback) {
        if (ctx == null) {
            LogUtils.e("EDF", "getBuoyConfigs activity is null");
            return;
        }
        // The body is an empty MRequestBase, so the server answers only from the signed request's
        // shared fields.
        MRequestBase mRequestBase = new MRequestBase();
        SdkApi.getInstance().postSignedQuiet(ctx, "/login/other/buoy?", new Gson().toJson(mRequestBase), true, new GsonCallback<ResultBean<BuoyConfigsBean>>() {
            @Override
            public void onFailure(ResultBean<BuoyConfigsBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<BuoyConfigsBean> object) {
                handleSuccess(object);
            }

            // The callback receives the whole ResultBean, not just its data, so the caller has to
            // check the code and the data.
            public void handleSuccess(ResultBean<BuoyConfigsBean> buoyConfigsBean) {
                LogUtils.i("EDF", "getBuoyConfigs success");
                if (callback != null) {
                    callback.onSuccess(buoyConfigsBean);
                }
            }

            // Every failure reaches the caller as code -1: a null failure object gives a fixed
            // message, and a non-null one passes the server's message while its code is only
            // logged.
            public void handleFailure(ResultBean<BuoyConfigsBean> e) {
                LogUtils.e("EDF", "getBuoyConfigs fail");
                if (callback == null) {
                    return;
                }
                if (e == null) {
                    callback.onFailure(-1, "获取数据失败");
                    return;
                }
                LogUtils.e("EDF", "获取数据失败：" + e.getCode() + ",msg==" + e.getMsg());
                callback.onFailure(-1, e.getMsg());
            }
        });
    }

    /**
     * 上报点击事件
     *
     * @param activity
     * @param type
     * @param callback
     */
    public static void reportHotPointType(Activity activity, int type, final IGameCallBack<ResultBean> callback) {
        if (activity == null) {
            LogUtils.e("EDF", "reportHotPointType activity is null");
            return;
        }
        LogUtils.i("EDF", "开始上报红点点击事件report type==" + type);
        // Only the click type number is set on the bean; its meaning is defined by the caller and
        // the server.
        UserClickParamBean userClickParamBean = new UserClickParamBean();
        userClickParamBean.setType(type);
        SdkApi.getInstance().postSignedQuiet(activity, "/login/click/user?", new Gson().toJson(userClickParamBean), true, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean object) {
                handleSuccess(object);
            }

            // Passes the raw ResultBean to an optional callback; when the callback is null the
            // request still runs and only the log records the result.
            public void handleSuccess(ResultBean obj) {
                LogUtils.i("EDF", "reportHotPointType success");
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }

            public void handleFailure(ResultBean e) {
                LogUtils.e("EDF", "reportHotPointType failure");
                if (callback == null) {
                    return;
                }
                if (e == null) {
                    callback.onFailure(-1, "上报服务器失败");
                    return;
                }
                LogUtils.e("EDF", "上报红点到服务器失败：" + e.getCode() + ",msg==" + e.getMsg());
                callback.onFailure(-1, e.getMsg());
            }
        });
    }

    /**
     * 获取OAID证书内容
     *
     * @param context
     */
    public static void getOaidCert(Context context, String md5, final IGameCallBack<ResultBean<OAIDContentBean>> callback) {
        if (context == null) {
            LogUtils.e("EDF", "getCertPemFile context is null");
            return;
        }
        LogUtils.i("EDF", "开始获取oaid证书");
        // The md5 the caller supplies is sent so the server can check it and return the
        // certificate content in OAIDContentBean.
        CheckOAIDBean checkOAIDBean = new CheckOAIDBean();
        checkOAIDBean.setMd5(md5);
        SdkApi.getInstance().postSignedQuiet(context, "/login/other/oaidCheck?", new Gson().toJson(checkOAIDBean), true, new GsonCallback<ResultBean<OAIDContentBean>>() {

            @Override
            public void onFailure(ResultBean<OAIDContentBean> e) {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<OAIDContentBean> object) {
                handleSuccess(object);
            }

            public void handleSuccess(ResultBean<OAIDContentBean> contentBean) {
                LogUtils.i("EDF", "getCertPemFileContent success");
                if (callback != null) {
                    callback.onSuccess(contentBean);
                }
            }

            // Same mapping as the buoy request: code -1, with either a fixed message or the
            // server's message.
            public void handleFailure(ResultBean<OAIDContentBean> e) {
                LogUtils.e("EDF", "getCertPemFileContent failure");
                if (callback == null) {
                    return;
                }
                if (e == null) {
                    callback.onFailure(-1, "获取OAID证书内容失败");
                    return;
                }
                LogUtils.e("EDF", "获取OAID证书内容失败：" + e.getCode() + ",msg==" + e.getMsg());
                callback.onFailure(-1, e.getMsg());
            }
        });
    }

    /**
     * 上报登录到服务器失败的原因
     *
     * @param context
     * @param loginType
     * @param errCode
     * @param errMessage
     */
    private static void reportLoginServerFail(Context context, String loginType, String errCode, String errMessage) {
        // Builds the SLS payload from three keys; callers pass the numeric code already turned
        // into a string, for example code 401 becomes "401".
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("login_type", loginType);
        hashMap.put("error_code", errCode);
        hashMap.put("error_desc", errMessage);
        AliSLS.aliYunSls_loginServerFail(context, hashMap);
    }
}
