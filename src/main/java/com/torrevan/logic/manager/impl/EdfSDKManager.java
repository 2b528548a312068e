/*
 * Routes a game's SDK calls (login, pay, user centre, real-name checks, privacy consent, QR
 * scanning and web pages) to other managers, through one lazily created instance. The activity
 * lifecycle hooks that do anything pass events to the analytics Point class, and start or stop the
 * anti-addiction heartbeat. doInit is meant to run first: it stores the activity, sets up
 * analytics and then calls SdkInitManager. Real-name calls register listeners on
 * AntiAddictionManager and turn each returned InitBean into a RealNameResult with status 1 or 0
 * and an age. The privacy flow checks the network first, then a saved agreement flag, then
 * server-supplied text, and writes its result into LoginSessionState.
 */
package com.torrevan.logic.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.utils.CameraUtils;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiDelegate;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class EdfSDKManager implements SdkApiDelegate {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance through this field.
     */
    private static volatile EdfSDKManager mInstance;
    private Activity mActivity;
    /**
     * Callback from the most recent showWebViewWithUrl call; closeWebViewSuccess reports to it,
     * and each new call replaces it.
     */
    IGameCallBack<String> mGameCallBack;


    private EdfSDKManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void appAttachBaseContext(Application app) {
    }

    @Override
    public void appOnCreate(Application app) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Any exception from analytics or the heartbeat is printed and swallowed, so a lifecycle
        // callback cannot crash the host activity.
        try {
            Point.onResume(activity);
            // Pairs with stopHeartReport in onStop, so the heartbeat only runs between resume and
            // stop.
            AntiAddictionManager.getInstance().resumeHeartReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            Point.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            AntiAddictionManager.getInstance().stopHeartReport();
            // Also removes the floating controller view, which is looked up through the activity's
            // base context.
            DragonControllerView.getInstance(activity.getBaseContext()).detach();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 100 is the request code that pcScanQrCode passes to requestPermissions. Any other code
        // skips the camera handling but still reaches the analytics forwarding below.
        if (100 == requestCode) {
            // Only the first result is read. That is CAMERA, because pcScanQrCode lists it first
            // in its request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("EDF", "已授权摄像头权限");
                // Even after the grant, the camera may be unavailable. In that case a toast is
                // shown and the scanner is not opened, the same as in pcScanQrCode.
                if (CameraUtils.isCameraAvailable()) {
                    activity.startActivity(new Intent(activity, CaptureActivity.class));
                } else {
                    Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }

            } else {
                LogUtils.i("EDF", "用户没有进行摄像头权限授权");
                Toast.makeText(activity, "拒绝授权将影响该功能使用，请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }
        try {
            // Runs for every request code, after the camera branch, so Point sees each permission
            // result.
            Point.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void doInit(Activity activity, boolean isDebug, IGameCallBack<String> gameCallBack) {
        // The order is the activity, then analytics, then SdkInitManager. The game's callback is
        // handed only to SdkInitManager and is not stored in this class.
        mActivity = activity;
        initPoint(activity, isDebug);
        SdkInitManager.init(activity, isDebug, gameCallBack);

    }

    @Override
    public void doLogin(Activity activity, IGameCallBack<LoginResult> gameCallBack) {
        if (activity == null) {
            gameCallBack.onFailure(-1, "activity is null");
            return;
        }
        // isLogin is reset before the token-invalid handler is registered. While it stays false,
        // the handler below only logs and shows no dialog.
        LoginRequests.reportActivation(activity);
        ConstantUtils.isLogin = false;
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(new CaptchaLimitingManager.TokenInvalidCallBack() {
            @Override
            public void result() {
                // When logged in, an invalid token leaves the login state, closes any open web
                // centre activity and shows TokenInvalidDialog on the activity that was passed to
                // doLogin.
                if (ConstantUtils.isLogin) {
                    LoginViewManager.getInstance().exitLogin();

                    if (LoginSessionState.webManagerActivity != null) {
                        LogUtils.i("EDF", "sWebManagerCenterActivity finish start");
                        LoginSessionState.webManagerActivity.finish();
                    }

                    new TokenInvalidDialog(activity).show();
                } else {
                    LogUtils.i("EDF", "用户还未登录，无需弹窗");
                }
            }
        });
        LoginManager.getInstance().login(activity, gameCallBack);
    }


    @Override
    public void doPay(Activity activity, PayParams.PreOrderParamBean bean, PayManager.PayCallBackListener payCallBackListener) {

        // A null activity returns without calling the listener, whereas doLogin reports -1 in the
        // same case.
        if (activity == null) {
            return;
        }
        PayManager.getInstance().doPay(activity, bean, payCallBackListener);
    }

    @Override
    public void doLogout(Activity activity) {
        // doLogout passes state 2 to logoutWithState, while doSwitchAccount below calls plain
        // logout.
        LoginManager.getInstance().logoutWithState(activity, 2);
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        UserCenterManager.getInstance().openUserCenter(activity);
    }

    @Override
    public void showGameService(Activity activity) {
        if (activity == null) {
            return;
        }
        CaptchaLimitingManager.getInstance().toWebServer(activity);
    }

    @Override
    public void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> gameCallBack) {
        if (activity == null) {
            gameCallBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().bindPhone(activity, gameCallBack);
    }


    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> gameCallBack) {
        LoginManager.getInstance().setLogoutCallBack(context, gameCallBack);
    }

    /**
     * 查询当前用户的实名认证（若当前未实名，则拉取实名界面）
     */
    @Override
    public void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> gameCallBack) {
        // A status already in the session is answered at once, with no query. "NPPA_SUC" or
        // "THIRD_SUC" maps to 1 and any other non-empty value maps to 0; for example "FAIL" gives
        // 0. Otherwise the notice view is shown and the answer arrives later through the listener
        // set by setRealNameCallBack.
        if (!checkUserLoginState(activity, gameCallBack)) {
            return;
        }
        if (null != LoginSessionState.realNameInfo && !TextUtils.isEmpty(LoginSessionState.realNameInfo.getRealNameStatus())) {
            RealNameResult realNameResult = new RealNameResult();
            String state = LoginSessionState.realNameInfo.getRealNameStatus();
            if ("NPPA_SUC".equals(state) || "THIRD_SUC".equals(state)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
            realNameResult.setRealNameId(LoginSessionState.realNameInfo.getRealNameId());
            realNameResult.setAge(LoginSessionState.realNameInfo.getAge());
            gameCallBack.onSuccess(realNameResult);
        } else {
            AntiAddictionManager.getInstance().showNoticeView(activity);
            setRealNameCallBack(gameCallBack);
        }
    }

    /**
     * 检查用户实名认证情况
     */
    @Override
    public void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> gameCallBack) {
        if (activity == null) {
            gameCallBack.onFailure(-1, "activity is null");
            return;
        }
        // The real-name switch and the session token are checked only after the null check above,
        // because checkUserLoginState reads strings through the activity.
        if (!checkUserLoginState(activity, gameCallBack)) {
            return;
        }
        // The query result is not returned here. It is delivered to the listener that the next
        // line registers.
        AntiAddictionManager.getInstance().queryRealNameInfo(activity);
        setRealNameCallBack(gameCallBack);
    }

    /**
     * Registers a query listener on AntiAddictionManager. A null bean reports failure -1. A
     * non-null bean is converted, passed to onSuccess and only then cleared with
     * setRealNameQueryCallBackNull. Each call replaces the listener from the previous call.
     */
    public void setRealNameCallBack(IGameCallBack<RealNameResult> gameCallBack) {
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean initBean) {
                if (null == initBean) {
                    gameCallBack.onFailure(-1, "No real name info");
                    return;
                }
                gameCallBack.onSuccess(toRealNameResult(initBean));
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            }
        });
    }


    /**
     * Converts a bean to a result. With an empty status, a non-empty realNameId alone counts as
     * verified (1), and an empty one gives 0. A non-empty status follows the same string rule as
     * gotoRealNameWithComplete. The realNameId is copied whatever the status is.
     */
    private RealNameResult toRealNameResult(InitBean initBean) {
        RealNameResult realNameResult = new RealNameResult();
        String state = initBean.getRealNameStatus();
        if (TextUtils.isEmpty(state)) {
            if (!TextUtils.isEmpty(initBean.getRealNameId())) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        } else {
            if ("NPPA_SUC".equals(state) || "THIRD_SUC".equals(state)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        }
        String birthday = initBean.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // The birthday is expected as epoch milliseconds in a string. A value that is not
                // a number throws, which is printed, and the age is then left unset.
                long dateLong = Long.parseLong(birthday);
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting to yyyy-MM-dd and parsing back gives midnight of that day in the
                // default time zone, so the time of day plays no part in the age calculation.
                Date parsedDate = sdfDate.parse(sdfDate.format(new Date(dateLong)));
                int age = CommonUtils.getAgeByBirth(parsedDate);
                realNameResult.setAge(age);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        realNameResult.setRealNameId(initBean.getRealNameId());
        return realNameResult;
    }

    /**
     * Returns true only when real-name login auth is enabled and a user token is held in the
     * session. An empty token counts as logged out, which shows a toast and fails with -1.
     * activity must not be null, since the failure messages read from it.
     */
    private boolean checkUserLoginState(Activity activity, IGameCallBack<RealNameResult> gameCallBack) {
        if (!Constant.NEEDLOGINAUTH) {
            gameCallBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_real_name_unopened")));
            return false;
        }
        if (TextUtils.isEmpty(LoginSessionState.userToken)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            gameCallBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            return false;
        }
        return true;
    }

    @Override
    public void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> gameCallBack) {
        // Answered from the Constant.GAMETIMELIMIT flag alone, with no request, and always through
        // onSuccess.
        gameCallBack.onSuccess(Constant.GAMETIMELIMIT);
    }

    @Override
    public void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> gameCallBack) {
        if (activity == null) {
            gameCallBack.onFailure(-1, "activity is null");
            return;
        }
        // Unlike setRealNameCallBack, this method does not clear the listener after it fires, so
        // the same callback receives each later change until another call replaces it.
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(new AntiAddictionManager.RealNameInfoChangeCallBack() {
            @Override
            public void result(InitBean initBean) {
                if (null == initBean) {
                    gameCallBack.onFailure(-1, "real name no change");
                    return;
                }
                RealNameResult realNameResult = toRealNameResult(initBean);
                gameCallBack.onSuccess(realNameResult);
            }
        });
    }

    @Override
    public void submitExtraData(Activity activity, String eventName, HashMap<String, Object> eventMap) {
        // The event name and map are passed to CommonUtils.doPoint unchanged.
        CommonUtils.doPoint(activity, eventName, eventMap);
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        if (activity != null) {
            UserCenterManager.getInstance().openServiceCenter(activity);
        }
    }

    @Override
    public void doExitGame(Activity activity, IGameCallBack<String> gameCallBack) {
        if (null == activity) {
            gameCallBack.onFailure(-1, "退出游戏失败");
            return;
        }
        try {
            // Anti-addiction state is cleared before the session is reset. An exception in either
            // step reports failure -1 instead of success.
            AntiAddictionManager.getInstance().clear(activity);
            LoginSessionState.resetLoginState();
            gameCallBack.onSuccess("退出成功");
        } catch (Exception e) {
            gameCallBack.onFailure(-1, "退出游戏异常");
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelSortId(Context context) {
        // A null context returns an empty string instead of reaching AssetsUtils.
        if (context == null) {
            return "";
        }
        return AssetsUtils.getChannelSortId(context);
    }


    /**
     * 隐私协议
     */
    @Override
    public void showPrivacyDialog(Activity activity, IGameCallBack<String> isAgreeCallBack) {
        // When either argument is null, only a log line is written and no callback is made.
        if (null == activity || null == isAgreeCallBack) {
            LogUtils.e("activity为null，isAgreeCallBack为null");
            return;
        }
        // When offline, a toast is shown and then the limiting tips view. The dialog flow starts
        // only after that view reports code 1.
        if (!AndroidSystemUtils.isNetworkConnected(activity)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_check_retry")));
            showErrorTips(activity, isAgreeCallBack);
            return;
        }
        showPrivacyDialogMethod(activity, isAgreeCallBack);
    }

    private void showErrorTips(Activity activity, IGameCallBack<String> isAgreeCallBack) {
        // A listener is registered under type 1, and only result code 1 retries
        // showPrivacyDialogMethod. Any other code leaves isAgreeCallBack uncalled. The same helper
        // handles a failed privacy-text request, so each failure shows the tips view again.
        CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(1, new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int code) {
                if (1 == code) {
                    showPrivacyDialogMethod(activity, isAgreeCallBack);
                }
            }
        });
        CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, String.valueOf(9006), 2, true);
    }

    /**
     * 扫码入口，调用此方法需要摄像头权限
     */
    @Override
    public void pcScanQrCode(Activity activity) {
        if (null == activity) {
            LogUtils.e("pcScanQrCode activity is null");
            return;
        }
        // Runtime permission checks apply only from API 23. Earlier versions go straight to the
        // camera check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DevUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
                // Code 100 links this request to onRequestPermissionsResult, which opens the
                // scanner once the grant arrives there.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 100);
                return;
            }
        }
        if (CameraUtils.isCameraAvailable()) {
            activity.startActivity(new Intent(activity, CaptureActivity.class));
        } else {
            Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示WebView页面
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> iGameCallBack) {
        if (null == activity || null == iGameCallBack) {
            LogUtils.e("showWebViewWithUrl activity is null or callback is null");
            return;
        }
        // The callback is stored before launch so that closeWebViewSuccess can report to it. The
        // extras carry the URL and an isGameOpen flag to WebManagerCenterActivity.
        mGameCallBack = iGameCallBack;
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("isGameOpen", true);
        activity.startActivity(intent);
    }

    /**
     * Reports to the last stored callback. The field is not cleared here, so a second call sends
     * onSuccess again to the same callback.
     */
    public void closeWebViewSuccess() {
        if (mGameCallBack != null) {
            mGameCallBack.onSuccess("WebView close success");
        } else {
            LogUtils.e("webview callback is null");
        }
    }

    private static String sessionId;

    /**
     * Reads vipLevel from a JSON string. optInt gives 0 when the key is missing, and malformed
     * JSON is printed and also gives 0. For example, {"vipLevel":3} gives 3.
     */
    private static int getVipLevelFromExt(String ext) {
        int vipLevel = 0;
        try {
            org.json.JSONObject extJson = new org.json.JSONObject(ext);
            vipLevel = extJson.optInt("vipLevel");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return vipLevel;
    }
    private void showPrivacyDialogMethod(Activity activity, IGameCallBack<String> isAgreeCallBack) {
        // A saved true flag skips the network path. Otherwise the privacy text is fetched on every
        // call.
        boolean isAgreed = SharedPreferencesUtils.getBooleanValueFromXML(activity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");
        if (!isAgreed) {
            LoginRequests.getPrivacyText(activity, new IGameCallBack<GetPrivacyTextBean>() {
                @Override
                public void onSuccess(GetPrivacyTextBean data) {
                    // The URLs and logo flag are stored in LoginSessionState for later screens
                    // before any consent decision is made.
                    LoginSessionState.privacyAgreementUrl = data.getPrivacyAgreementUrl();
                    LoginSessionState.userAgreementUrl = data.getUserAgreementUrl();
                    LoginSessionState.childRuleUrl = data.getChildRuleUrl();
                    LoginSessionState.showLogo = data.isShowLogo();
                    RealNameTextBean textBean = new RealNameTextBean();
                    textBean.setAgreement(data.getAgreement());
                    ParseTextUtils.parseRealNameText(activity, "0", textBean);
                    // When the server does not force the dialog, consent is treated as given
                    // without asking. privacyAgreePending stays false here but becomes true after an
                    // explicit accept.
                    if (!data.isForceAgreementAlert()) {
                        LoginSessionState.privacyAgreePending = false;
                        LoginSessionState.oneKeyEnabled = true;
                        initThirdAnalytics(activity);
                        isAgreeCallBack.onSuccess("已同意隐私协议");
                        CommonUtils.activateV2(activity);
                        return;
                    }

                    // Accepting sets privacyAgreePending and oneKeyEnabled, starts third-party
                    // analytics, reports success, activates and sends an agreement-accept event.
                    // Declining shows ExitDialog, and isAgreeCallBack is never called.
                    new PrivacyDialog(activity, -1L, new PrivacyDialog.PrivacyCallback() {
                        @Override
                        public void onResult(boolean isAgree) {
                            if (isAgree) {
                                LoginSessionState.privacyAgreePending = true;
                                LoginSessionState.oneKeyEnabled = true;
                                initThirdAnalytics(activity);
                                isAgreeCallBack.onSuccess("已同意隐私协议");
                                CommonUtils.activateV2(activity);

                                HashMap<String, Object> extendEventProperty = new HashMap<>();
                                AliSLS.aliYunSls_privacyAgreementAccept(activity, extendEventProperty);
                            } else {
                                new ExitDialog(activity).show();
                            }
                        }
                    }).show();

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed text request clears privacyAgreePending and offers a retry through
                    // the tips view.
                    LoginSessionState.privacyAgreePending = false;
                    showErrorTips(activity, isAgreeCallBack);
                }
            });
        } else {
            // On the already-agreed path, no privacy text is fetched and neither activateV2 nor
            // initThirdAnalytics is called here. Point is only told that the agreement holds, with
            // any error swallowed.
            LoginSessionState.privacyAgreePending = false;
            try {
                Point.setPrivacyStatusAgree(activity);  //设置隐私协议为true
            } catch (Exception e) {
                e.printStackTrace();
            }
            isAgreeCallBack.onSuccess("已同意隐私协议");
        }
    }

    /********
     * 初始化三方平台的数据上报SDK
     */
    public static void initThirdAnalytics(Context application) {
        // In this class, this is called only after consent is given or treated as given, in
        // showPrivacyDialogMethod.
        Point.initThirdAfterAgreedProtocol(application);
    }

    public static void initPoint(Context context,  boolean debugMode) {
        Log.i("EDF", "初始化 initPoint");
        // Point gets its SLS tokens through this proxy. Each getToken call makes a fresh
        // single-count latch and blocks the calling thread in fetchSlsTokenBlocking until a string
        // comes back.
        AliyunSLSTokenProxy aliyunSLSTokenProxy = new AliyunSLSTokenProxy() {
            @Override
            public String getToken() {
                return SlsReporter.fetchSlsTokenBlocking(context,  new CountDownLatch(1));
            }
        };
        // The channel id given to Point is the fixed "GP", not the value that getChannelSortId
        // reads from assets.
        String channelSortId = "GP";
        // The proxy is set before Point.init, so Point can use it from the start of
        // initialisation.
        Point.setAliyunTokenProxy(aliyunSLSTokenProxy);
        Point.init(context, channelSortId, debugMode, "1.10.0", "2024-08-19_20-05");
    }
}
