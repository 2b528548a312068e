/*
 * Runs the SDK's start-up handshake: init stores the calling activity, debug flag and game
 * callback in static fields. startInit then checks those fields, prepares the debug, device-id and
 * captcha helpers, checks the network, and posts the device identifiers from buildInitBean to the
 * server. A successful response is copied into LoginSessionState and this class's static fields.
 * Anti-addiction init, and possibly a privacy dialog, then decide whether the game callback gets
 * onSuccess or onFailure. Failures show a limiting tips view and are reported through AliSLS. A
 * captcha result code of 3 re-runs the whole flow through retryInit, so init must run first for
 * any later call to do work.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.net.SdkApi;
import com.torrevan.logic.util.ActivationReporter;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化管理类
 * 负责处理SDK的初始化流程，包括设备信息收集、配置获取、UI设置、防沉迷初始化等
 */
public class SdkInitManager {

    // 标记SDK是否已初始化完成
    public static boolean sdkInitialized = false;
    // 登录类型
    public static int loginMethodType = 0;
    // 登录方式
    public static String[] loginMethods;
    // SharedPreferences文件名
    public static final String DEVICE_IDS_PREFS = "edfdeviceids";
    // 设备ID键值
    public static final String DEVICE_ID_KEY = "deviceId";
    // 灰度版本键值
    public static final String GRAY_VERSION_KEY = "grayversion";
    // 自动登录键值
    public static final String AUTO_LOGIN_KEY = "autoLogin";

    // 游戏回调接口
    private static IGameCallBack<String> initCallBack;
    // 是否为调试模式
    private static boolean debugMode;
    // 应用上下文
    private static Context appContext;
    // 当前活动Activity
    private static Activity currentActivity;
    // 主Activity
    private static Activity mainActivity;

    /**
     * Every member is static, so the class is never instantiated and all state is shared
     * process-wide.
     */
    private SdkInitManager() {
    }

    /**
     * SDK初始化入口方法
     * 设置基础配置并开始初始化流程
     *
     * @param activity   当前Activity
     * @param isDebug    是否为调试模式
     * @param initCallback 初始化回调
     */
    public static void init(Activity activity, boolean isDebug, IGameCallBack<String> initCallback) {
        // The application context is kept for the long-lived helpers, while both activity fields
        // start as the same caller; updateCurrentActivity later moves currentActivity between the
        // login screens and this main activity.
        appContext = activity.getApplicationContext();
        currentActivity = activity;
        mainActivity = activity;
        debugMode = isDebug;
        initCallBack = initCallback;
        // The outcome arrives later through initCallback, from the network callbacks, the
        // anti-addiction callback or the privacy dialog, not from this call.
        startInit(isDebug, initCallback);
    }

    /**
     * 获取应用上下文
     *
     * @return 应用Context
     */
    public static Context getContext() {
        // Null until init has run, so AliSLS and the preference reads get a null context if used
        // before that.
        return appContext;
    }

    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 获取主Activity
     *
     * @return 主Activity
     */
    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * 更新当前Activity引用
     * 根据传入的Activity类型更新currentActivity
     *
     * @param activity 新的Activity
     */
    public static void updateCurrentActivity(Activity activity) {
        // This does nothing until init has stored both activities.
        if (currentActivity == null || mainActivity == null) {
            Log.e("EDF", "mActivity is null or mainActivity is null");
            return;
        }
        
        // Only the two login screens can become current. For any other activity, currentActivity
        // falls back to mainActivity. Example: current is LoginContainerActivity and a game
        // activity is passed, so the class names differ and current becomes main. The comparison
        // is by class name, so a second instance of main's class leaves current unchanged.
        if (activity instanceof LoginAuthActivity || activity instanceof LoginContainerActivity) {
            currentActivity = activity;
        } else {
            // 恢复主Activity引用
            if (!currentActivity.getClass().getName().equals(mainActivity.getClass().getName())) {
                currentActivity = mainActivity;
            }
        }
    }

    /**
     * 重新初始化SDK
     */
    public static void retryInit() {
        // A retry reuses the debug flag and callback stored by init. Before init it only logs.
        if (initCallBack == null) {
            LogUtils.e("sInitGameCallBack is null");
            return;
        }
        startInit(debugMode, initCallBack);
    }

    /**
     * 构建SDK初始化请求数据
     *
     * @param context 上下文
     * @return SDK初始化请求数据
     */
    public static SDKInitBean buildInitBean(Context context) {
        // Stays null if loading the ids or reading the device map throws; startInit serialises
        // whatever comes back without checking it.
        SDKInitBean sdkInitBean = null;
        try {
            Map<String, String> deviceMsg;
            Map<String, String> extInfo = new HashMap<>();
            
            // 从MSA读取OAID/AAID
            HashMap<String, String> ids = DeviceIdStore.getInstance().loadIds();
            // With no stored ids, extInfo stays empty. Otherwise both keys are put even when their
            // values are null, which HashMap allows.
            if (ids != null) {
                String oaid = ids.get("MSA_OAID");
                String aaid = ids.get("MSA_AAID");
                extInfo.put("oaId", oaid);
                extInfo.put("aaId", aaid);
            }
            // Every bean field is read from the map DeviceUtils returns, so a key missing from
            // that map becomes a null field rather than an error.
            deviceMsg = DeviceUtils.getDeviceMsg(context, extInfo);
            sdkInitBean = new SDKInitBean(
                    deviceMsg.get("imsi"),
                    deviceMsg.get("oaid"),
                    deviceMsg.get("uuid"),
                    deviceMsg.get("imei"),
                    deviceMsg.get("androidId"),
                    deviceMsg.get("aaid"),
                    deviceMsg.get("idfa"),
                    deviceMsg.get("idfv"),
                    deviceMsg.get("userAgent"));
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        return sdkInitBean;
    }

    /**
     * 开始SDK初始化流程
     * 包括设备信息收集、参数配置、网络请求等步骤
     *
     * @param isDebug         是否为调试模式
     * @param initCallback    初始化回调
     */
    private static void startInit(boolean isDebug, IGameCallBack<String> initCallback) {
        // The start event is sent before the guard below, so attempts that fail the guard are
        // still reported as started.
        AliSLS.aliYunSls_initStart(SdkInitManager.getContext(), new HashMap<>());
        
        // retryInit also passes through this guard, so a retry before init fails here as well.
        if (currentActivity == null || mainActivity == null || appContext == null) {
            LogUtils.e("初始化的activity为null");
            sdkInitialized = false;
            // Failure here is reported synchronously, before any network call; the flag is cleared
            // so callers checking sdkInitialized see the failed state.
            initCallback.onFailure(-1, "SDK INIT FAILURE");
            return;
        }

        // Debug values are set first because applyUiConfig later reads DebugHelper.isDebugOn when
        // passing common parameters to the captcha manager.
        DebugHelper.getInstance().setDebugValues(appContext, isDebug);

        // lastLoginAccount is set to the app's package name on every attempt, overwriting any
        // earlier value.
        LoginSessionState.lastLoginAccount = appContext.getPackageName();

        // DeviceUtils is prepared here because buildInitBean calls DeviceUtils.getDeviceMsg before
        // the request is sent.
        DeviceUtils.init(currentActivity);

        // 初始化设备ID仓库
        try {
            // A failure here is only printed and init continues; buildInitBean then works with
            // whatever ids DeviceIdStore.loadIds returns.
            DeviceIdStore.init(currentActivity.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 读取灰度版本配置
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFromXML(appContext,
                DEVICE_IDS_PREFS, GRAY_VERSION_KEY);

        // Installed on each attempt that passes the guard. Only result code 3 reacts, calling
        // retryInit, which runs startInit again with the stored debug flag and callback; other
        // codes are ignored here.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int resultCode) {
                if (3 == resultCode) {
                    retryInit();
                }
            }
        });

        // 检查网络状态
        if (!AndroidSystemUtils.isNetworkConnected(currentActivity)) {
            // Without a network the method returns without calling initCallback, so the game gets
            // no result from this attempt; the tips view's result code 3 is what can restart init.
            CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity,
                    String.valueOf(9006), 2, true);
            return;
        }

        // The request body is the JSON of the device-id bean; the response arrives asynchronously
        // in onFinish or onFailure below.
        SdkApi.getInstance().postSigned(currentActivity, "/login/user/init?", new Gson().toJson(buildInitBean(currentActivity)),
                new GsonCallback<ResultBean<SdkInitResponseBean>>() {
                    @Override
                    public void onFinish(ResultBean<SdkInitResponseBean> resultBean) {
                        try {
                            // Activation is sent before the response is examined, so it runs even
                            // when the config checks below fail.
                            CommonUtils.sdkActivateV2(currentActivity);
                            // A null resultBean or null data throws here and lands in the catch
                            // block, which shows the tips view and reports a failure without
                            // calling initCallback.
                            SdkInitResponseBean sdkInitResponseBean = resultBean.getData();
                            String deviceId = sdkInitResponseBean.getDeviceId();
                            SdkInitResponseBean.UiConfigBean uiConfigBean = sdkInitResponseBean.getUiConfig();
                            SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean = sdkInitResponseBean.getLoginMethodConfig();
                            SdkInitResponseBean.RealNameConfigBean realNameConfigBean = sdkInitResponseBean.getRealNameConfig();
                            SdkInitResponseBean.ThirdPartySdkConfigBean thirdPartySdkConfigBean = sdkInitResponseBean.getThirdPartySdkConfig();
                            SdkInitResponseBean.ServerEnvironmentConfigBean serverEnvironmentConfigBean = sdkInitResponseBean.getServerEnvironmentConfig();
                            
                            // 验证必要配置
                            if (uiConfigBean == null || loginMethodConfigBean == null || 
                                realNameConfigBean == null || thirdPartySdkConfigBean == null) {
                                // Any one of the four required sections missing fails the whole
                                // init; serverEnvironmentConfig is the only optional section.
                                sdkInitialized = false;
                                initCallback.onFailure(-1, "SDK INIT FAILURE");
                                return;
                            }
                            
                            // 保存设备ID
                            if (!TextUtils.isEmpty(deviceId)) {
                                // An empty deviceId leaves any previously stored id in the
                                // preferences file untouched.
                                SharedPreferencesUtils.saveValueToXML(appContext, DEVICE_IDS_PREFS, DEVICE_ID_KEY, deviceId);
                            }
                            
                            // 设置UI配置
                            applyUiConfig(uiConfigBean);
                            
                            // 设置登录方式
                            applyLoginMethodConfig(loginMethodConfigBean);
                            
                            // 设置第三方SDK配置
                            String captchaAppId = thirdPartySdkConfigBean.getCaptchaAppId();
                            // The captcha app id is passed on as received, even when it is null or
                            // empty.
                            CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId);
                            
                            if(serverEnvironmentConfigBean != null){
                                // When the server-environment section is absent, isDebugPanel
                                // keeps whatever value it had before this response.
                                ConstantUtils.isDebugPanel = serverEnvironmentConfigBean.isOpenDebugPanel();
                            }
                            
                            // The flag is set before applyRealNameConfig, which clears it when the
                            // anti-addiction init fails, and before the anti-addiction callback or
                            // the privacy dialog may have finished.
                            sdkInitialized = true;
                            // 防沉迷配置并处理回调
                            applyRealNameConfig(realNameConfigBean, uiConfigBean, initCallback);
                            
                            // These three steps run as soon as applyRealNameConfig returns,
                            // whether its anti-addiction init succeeded or failed, and before the
                            // anti-addiction callback or privacy dialog decides the final result.
                            // So initServerSuccess is reported on every response that reaches this
                            // point.
                            DialogManager.getInstance().finishAllDialog();
                            ActivationReporter.getInstance(currentActivity).reportActivation(new Handler());
                            AliSLS.aliYunSls_initServerSuccess(SdkInitManager.getContext(), new HashMap<>());
                        } catch (Exception e) {
                            // Any exception from the steps above, including those thrown inside
                            // the apply methods, ends here; the game callback is not called, and
                            // the tips view and failure report with code 9006 replace it.
                            sdkInitialized = false;
                            Log.e("EDF", "init data Exception="+e);
                            CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity,"9006 Exception",2, true);
                            e.printStackTrace();
                            HashMap<String, Object> params2 = new HashMap<>();
                            params2.put("error_code", 9006);
                            params2.put("error_desc", e.getMessage());
                            AliSLS.aliYunSls_initServerFail(SdkInitManager.getContext(), params2);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean<SdkInitResponseBean> resultBean) {
                        // The flag is cleared and the error shown in the tips view; initCallback
                        // is not called on this path either.
                        sdkInitialized = false;
                        if (resultBean == null){
                            LogUtils.e("SdkInitResponseBean is null");
                        }
                        // The code shown and reported is the server's when a result exists.
                        // Example: a resultBean carrying code 500 shows "500", while a null
                        // resultBean shows 9009 and sends no error_desc.
                        int errorCode = resultBean == null ? 9009 : resultBean.getCode();
                        CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity,String.valueOf(errorCode),2, true);
                        
                        HashMap<String, Object> params2 = new HashMap<>();
                        params2.put("error_code", errorCode);
                        if (resultBean != null){
                            params2.put("error_desc", resultBean.getMsg());
                        }
                        AliSLS.aliYunSls_initServerFail(SdkInitManager.getContext(), params2);
                    }
                });
    }
    
    /**
     * 应用UI配置
     *
     * @param uiConfigBean UI配置对象
     */
    private static void applyUiConfig(SdkInitResponseBean.UiConfigBean uiConfigBean) {
        // Copies switches and URLs into the static LoginSessionState, then passes a subset to the
        // captcha manager so its views use the same agreement and service links.
        if (uiConfigBean != null) {
            LoginSessionState.showLogo = uiConfigBean.isShowLogo();
            LoginSessionState.showBindMobile = uiConfigBean.isShowBindMobile();
            LoginSessionState.agreementChecked = uiConfigBean.isClickAgreement();
            LoginSessionState.forceAgreementAlert = uiConfigBean.isForceAgreementAlert();
            LoginSessionState.showAgreement = uiConfigBean.isShowAgreement();

            LoginSessionState.userAgreementUrl = uiConfigBean.getUserAgreementUrl();
            LoginSessionState.privacyAgreementUrl = uiConfigBean.getPrivacyAgreementUrl();
            LoginSessionState.userCenterUrl = uiConfigBean.getUserCenterUrl();
            LoginSessionState.gameConventionUrl = uiConfigBean.getGameConventionUrl();
            LoginSessionState.childRuleUrl = uiConfigBean.getChildRuleUrl();
            LoginSessionState.serviceUrl = uiConfigBean.getServiceUrl();
            LoginSessionState.retrievePasswordUrl = uiConfigBean.getRetrievePasswordUrl();

            LoginSessionState.buoyEnabled = uiConfigBean.isBuoySwitch();
            LoginSessionState.secrecyUrl = uiConfigBean.getSecrecyUrl();
            
            // isDebugOn reflects the value startInit gave DebugHelper.setDebugValues earlier in
            // the same attempt.
            CaptchaLimitingManager.getInstance().setCommonParams(
                    DebugHelper.getInstance().isDebugOn(),
                    uiConfigBean.getServiceUrl(),
                    uiConfigBean.getGameConventionUrl(),
                    uiConfigBean.getChildRuleUrl(),
                    uiConfigBean.getPrivacyAgreementUrl(),
                    uiConfigBean.getUserAgreementUrl(),
                    uiConfigBean.isShowLogo());
        }
    }
    
    /**
     * 应用登录方式配置
     *
     * @param loginMethodConfigBean 登录方式配置对象
     */
    private static void applyLoginMethodConfig(SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean) {
        if (loginMethodConfigBean == null) {
            LogUtils.e("loginMethodConfigBean is null");
            return;
        }
        
        // The main method is applied before the list of methods; the two are independent, so an
        // empty list does not undo the main method.
        LoginSessionState.retrievePasswordEnabled = loginMethodConfigBean.isOpenRetrievePassword();

        applyMainLoginMethod(loginMethodConfigBean.getMainLoginMethod());

        String loginMethodsStr = loginMethodConfigBean.getLoginMethods();
        // An empty list leaves loginMethods unchanged, which is null on the first run and the
        // previous filtered list on a retry.
        if (!TextUtils.isEmpty(loginMethodsStr)) {
            // 设置可用的登录方式
            loginMethods = LoginUtils.filterLoginTypes(currentActivity, loginMethodsStr);
        }

        // Each third-party value below only overwrites LoginSessionState when non-empty, so an
        // empty or missing value keeps what an earlier response stored.
        SdkInitResponseBean.LoginMethodConfigBean.WechatConfigBean wechatConfigBean = loginMethodConfigBean.getWechatConfig();
        if (wechatConfigBean != null){
            String wechatAppId = wechatConfigBean.getAppId();
            if (!TextUtils.isEmpty(wechatAppId)) {
                LoginSessionState.wechatAppId = wechatAppId;
            }
            
            String wechatAppSecret = wechatConfigBean.getAppSecret();
            if (!TextUtils.isEmpty(wechatAppSecret)) {
                LoginSessionState.wechatAppSecret = wechatAppSecret;
            }
        }

        SdkInitResponseBean.LoginMethodConfigBean.QqConfigBean qqConfigBean = loginMethodConfigBean.getQqConfig();
        if (qqConfigBean != null){
            String qqAppId = qqConfigBean.getAppId();
            if (!TextUtils.isEmpty(qqAppId)) {
                LoginSessionState.qqAppId = qqAppId;
            }
        }

        SdkInitResponseBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyConfigBean = loginMethodConfigBean.getOneKeyConfig();
        if (oneKeyConfigBean != null){
            String oneKeySecret = oneKeyConfigBean.getSecret();
            if (!TextUtils.isEmpty(oneKeySecret)) {
                LoginSessionState.oneKeySecret = oneKeySecret;
            }
        }
    }
    
    /**
     * 应用主登录方式
     *
     * @param mainLoginMethodStr 主登录方式字符串
     */
    private static void applyMainLoginMethod(String mainLoginMethodStr) {
        // Mapping: empty or ONE_KEY gives 9, MOBILE gives 1, CUSTOMER gives 2, EMAIL gives 3. Only
        // the non-empty branches touch the welcome and switch-account flags. Any other string
        // leaves loginMethodType at its previous value (0 initially) and both flags as they were.
        if (TextUtils.isEmpty(mainLoginMethodStr)) {
            loginMethodType = 9; // 默认一键登录
            return;
        }
        
        if ("ONE_KEY".equals(mainLoginMethodStr)) {
            loginMethodType = 9;
            LoginSessionState.showWelcome = false;
            LoginSessionState.showSwitchAccount = false;
        } else if ("MOBILE".equals(mainLoginMethodStr)) {
            loginMethodType = 1;
            LoginSessionState.showSwitchAccount = false;
        } else if ("CUSTOMER".equals(mainLoginMethodStr)) {
            loginMethodType = 2;
            LoginSessionState.showSwitchAccount = false;
        } else if ("EMAIL".equals(mainLoginMethodStr)) {
            loginMethodType = 3;
            LoginSessionState.showSwitchAccount = false;
        }
    }
    
    /**
     * 应用防沉迷配置
     *
     * @param realNameConfigBean   防沉迷配置对象
     * @param uiConfigBean         UI配置对象
     * @param initCallback         初始化回调
     */
    private static void applyRealNameConfig(SdkInitResponseBean.RealNameConfigBean realNameConfigBean, 
            SdkInitResponseBean.UiConfigBean uiConfigBean, IGameCallBack<String> initCallback) {
        if (realNameConfigBean == null) {
            return;
        }
        
        // uiConfigBean is not null-checked here; startInit has already failed the init when it is
        // missing.
        String tipsVersionStr = uiConfigBean.getTipsTextVersion();
        String realNameConfigBeanStr = new Gson().toJson(realNameConfigBean);
        
        // If the tips text version is empty, the anti-addiction manager is not initialised and the
        // game receives onFailure.
        if (!TextUtils.isEmpty(tipsVersionStr) && !TextUtils.isEmpty(realNameConfigBeanStr)) {
            // init reports a synchronous result through its return value, while the final outcome
            // comes later through state().
            boolean initText = AntiAddictionManager.getInstance().init(
                    currentActivity, 
                    realNameConfigBeanStr, 
                    tipsVersionStr, 
                    new AntiAddictionManager.InitCallBack() {
                        @Override
                        public void state(int state, String s) {
                            // Only state 0 moves on to the agreement check. Other states fail
                            // the init.
                            if (state == 0) {
                                // 检查是否需要显示隐私协议
                                checkAgreementThenComplete(
                                    uiConfigBean.isForceAgreementAlert(), 
                                    uiConfigBean.isForceAgreementAlert(), 
                                    initCallback);
                            } else {
                                sdkInitialized = false;
                                initCallback.onFailure(-1, "SDK INIT FAILURE");
                            }
                        }
                    });
            
            // A false return clears the flag and shows the tips view with 9002, but does not call
            // initCallback here; any later call to state() still decides the game's result.
            if (!initText) {
                sdkInitialized = false;
                LogUtils.e("setRealNameConfig initText is false");
                CaptchaLimitingManager.getInstance().showLimitingTipsView(
                        currentActivity,String.valueOf(9002),2, true);
            }
        } else {
            // This branch is the only place in the method that calls onFailure synchronously.
            LogUtils.e("tipsVersionStr或realNameConfig为空");
            sdkInitialized = false;
            initCallback.onFailure(-1, "SDK INIT FAILURE");
        }
    }

    /**
     * 检查协议并完成初始化
     *
     * @param forceAgreement    是否强制弹出协议提示
     * @param showPrivacyDialog 是否显示隐私协议对话框
     * @param gameCallBack      游戏回调
     */
    private static void checkAgreementThenComplete(boolean forceAgreement, boolean showPrivacyDialog, IGameCallBack<String> gameCallBack) {
        // The agreement state is read from its own preferences file, separate from the device-id
        // file used elsewhere in this class.
        boolean privacyAgreed = SharedPreferencesUtils.getBooleanValueFromXML(currentActivity,
                "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");
        
        // The dialog appears only when the server forces it and no agreement is stored. Example:
        // forceAgreement true with a stored state of true skips the dialog and succeeds at once;
        // forceAgreement false always succeeds at once.
        if (forceAgreement && !privacyAgreed) {
            PrivacyDialog privacyDialog = new PrivacyDialog(currentActivity, -1L, new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onResult(boolean agreed) {
                    // Declining opens the exit dialog and never calls gameCallBack, so the game
                    // receives neither success nor failure from this attempt.
                    if (agreed) {
                        sdkInitialized = true;
                        gameCallBack.onSuccess("SDK INIT SUCCESS");
                        AliSLS.aliYunSls_initComplete(SdkInitManager.getContext(), new HashMap<>());
                    } else {
                        new ExitDialog(currentActivity).show();
                    }
                }
            });
            privacyDialog.show();
        } else {
            // Success sets the flag again, because a retry or earlier failure may have cleared it
            // since onFinish set it.
            sdkInitialized = true;
            gameCallBack.onSuccess("SDK INIT SUCCESS");
            AliSLS.aliYunSls_initComplete(SdkInitManager.getContext(), new HashMap<>());
        }
    }
}
