/*
 * Singleton entry point for login, logout and phone binding. It keeps the state of the current
 * login: the activity, the LoginCallbackHandler that runs the post-login chain, the game's bind
 * and logout callbacks, and two slots that the handler and the login pages use to resume a waiting
 * step. login checks initialization and network, then chooses between the auto-login dialog and
 * LoginContainerActivity, passing a loginType. Logout clears the session fields and the stored
 * autoLogin flag and reports the result to the logout callback as JSON.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile LoginManager instance;

    @SuppressWarnings("rawtypes")
    private IGameCallBack<LoginResult> loginCallBack;
    /**
     * Can be cleared with clearLoginCallbackHandler while loginCallBack still refers to the same
     * object.
     */
    private LoginCallbackHandler loginCallbackHandler;
    private IGameCallBack<BindPhoneResult> bindPhoneCallBack;
    private IGameCallBack<String> logoutCallBack;
    /**
     * Activity from the last login call; startLoginContainer uses it.
     */
    private Activity activity;
    private ContinueCallBack continueCallBack;
    private ActivationCallBack activationCallBack;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {

    }

    /**
     * The handler is created before the init and network checks, so getLoginCallBack returns it
     * even when login stops early.
     */
    public void login(Activity activity, final IGameCallBack<LoginResult> callBack) {
        this.activity = activity;
        updateOrientation(activity);

        loginCallbackHandler = new LoginCallbackHandler(this.activity, callBack);
        loginCallBack = loginCallbackHandler;

        // The tips view and its close callback share id 2. When the view closes with result 2, the
        // game gets -1 "SDK NOT INIT".
        if (!SdkInitManager.sdkInitialized) {
            CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(2, new CaptchaLimitingManager.CallHttpRequest() {
                @Override
                public void result(int resultCode) {
                    if (2 == resultCode && null != callBack) {
                        callBack.onFailure(-1, "SDK NOT INIT");
                    }
                }
            });
            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, String.valueOf(9006), 2, true);

            ToastUtils.show(this.activity, this.activity.getString(GetResUtils.getStringId(this.activity, "sdk_init_fail_tips")));

            return;
        }

        // Offline, only a toast is shown and the game callback is not called.
        if (!AndroidSystemUtils.isNetworkConnected(this.activity)) {
            ToastUtils.show(this.activity, this.activity.getString(GetResUtils.getStringId(this.activity, "network_check_retry")));
            return;
        }


        // Closes any login view still open before starting a new one.
        LoginViewManager.getInstance().exitLogin();

        // A failed preference read leaves autoLoginEnabled at its previous value.
        try {
            if (1 ==
                    SharedPreferencesUtils.getIntValueFromXML(this.activity,
                            "edfdeviceids", "autoLogin")) {

                LoginSessionState.autoLoginEnabled = true;
            } else {

                LoginSessionState.autoLoginEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AccountBean accountBean = AccountHelper.initAccount(SdkInitManager.getContext());
        // Example: autoLogin=1 with a saved account and token opens AutoLoginDialog, and a dialog
        // failure of type -1 then opens type 4. Without auto-login, a saved account opens type 4.
        // No account opens SdkInitManager.loginMethodType.
        if (LoginSessionState.autoLoginEnabled) {


            if (accountBean == null) {
                startLoginContainer(SdkInitManager.loginMethodType);
                return;
            }

            // A saved account with an empty token falls back to the full login page.
            if (TextUtils.isEmpty(accountBean.mUserToken)) {
                startLoginContainer(SdkInitManager.loginMethodType);
                return;
            }


            new AutoLoginDialog(this.activity, accountBean, new AutoLoginDialog.AutoLoginFailureListener() {
                @Override
                public void onLoginFailed(int loginType, String msg) {
                    if (-1 == loginType) {
                        startLoginContainer(4);
                    }
                }
            }).show();

            // The "token" login-start event is sent only on the auto-login path.
            HashMap<String, Object> paramsLogin = new HashMap<>();
            paramsLogin.put("login_type", "token");
            AliSLS.aliYunSls_loginStart(this.activity, paramsLogin);
        } else {

            if (accountBean == null) {
                startLoginContainer(SdkInitManager.loginMethodType);
                return;
            } else {
                startLoginContainer(4);
            }

        }

    }


    public void logout(Activity activity) {

        if (activity == null) {
            return;
        }

        // Reports state 1 to the logout callback.
        logoutWithState(activity, 1);// 登出

    }

    /**
     * JSONObject.put can throw JSONException, so the work sits in a try, and any exception reports
     * -1 with "login_logout_fail" when a logout callback is set.
     */
    public void logoutWithState(Activity activity, int state) {
        if (activity == null) {
            return;
        }


        try {

            // 重置防沉迷登录信息
            AntiAddictionManager.getInstance().clear(activity);


            LoginSessionState.autoLoginEnabled = false;
            LoginSessionState.bindPhoneOutsideLogin = false;
            LoginSessionState.resetLoginState();


            // 更新SharedPreferences中的自动登录状态
            SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 0);


            // 如果登出回调不为空，则回调登出结果
            if (logoutCallBack != null) {
                // 创建JSONObject对象，并添加登出信息
                JSONObject logoutInfo = new JSONObject();
                logoutInfo.put("msg", GetResUtils.getString(activity, "login_logout_success"));
                logoutInfo.put("state", state);

                // 回调登出结果
                logoutCallBack.onSuccess(logoutInfo.toString());

                // SDK账户登出数据上报
                CommonUtils.sdkAccountLogoutV2(activity);
            }

            // 销毁浮动视图
            DragonControllerView.getInstance(activity.getBaseContext()).detach();
        } catch (Exception e) {
            if (logoutCallBack != null) {
                logoutCallBack.onFailure(-1, GetResUtils.getString(activity, "login_logout_fail"));
            }
        }
    }


    public void setLogoutCallBack(Context context, IGameCallBack<String> callBack) {
        // Only one logout callback is kept; a new call replaces it.
        logoutCallBack = callBack;
    }


    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> gameCallBack) {
        if (activity == null) {
            return;
        }

        // Stored for getBindPhoneCallBack. Both refusals below report -1 with a fixed message.
        bindPhoneCallBack = gameCallBack;
        String utoken = LoginSessionState.userToken;
        // Binding runs only when showBindMobile is set and the token is non-empty. The page then opens
        // with bindPhoneOutsideLogin on and its close button visible.
        if (LoginSessionState.showBindMobile) {
            if (TextUtils.isEmpty(utoken)) {
                gameCallBack.onFailure(-1, "用户Token为空");
            } else {
                LoginSessionState.bindPhoneOutsideLogin = true;
                startBindPhone(activity, false);
            }
        } else {
            gameCallBack.onFailure(-1, "绑定手机号功能未开启");
        }


    }

    /**
     * Opens LoginContainerActivity with loginType 1 and a "bindPhone" extra holding {"type":14}.
     * The login chain passes hideCloseButton true, while bindPhone passes false.
     */
    public void startBindPhone(Context context, boolean hideCloseButton) {


        try {
            JSONObject params = new JSONObject();
            params.put("type", 14);

            Intent intent = new Intent(context, LoginContainerActivity.class);
            intent.putExtra("loginType", 1);
            intent.putExtra("bindPhone", params.toString());
            intent.putExtra("isHideCloseButton", hideCloseButton);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns silently when login has not stored an activity.
     */
    private void startLoginContainer(int type) {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginContainerActivity.class);
        intent.putExtra("loginType", type);
        activity.startActivity(intent);
    }



    public IGameCallBack<LoginResult> getLoginCallBack() {
        return loginCallBack;
    }

    public LoginCallbackHandler getLoginCallbackHandler() {
        return loginCallbackHandler;
    }

    /**
     * Drops the handler, so a later bind or close no longer acts on the login chain.
     */
    public void clearLoginCallbackHandler() {
        loginCallbackHandler = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public IGameCallBack<BindPhoneResult> getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    public void setContinueCallBack(ContinueCallBack continueCallBack) {
        this.continueCallBack = continueCallBack;
    }

    public ContinueCallBack getContinueCallBack() {
        return continueCallBack;
    }

    public void clearContinueCallBack() {
        this.continueCallBack = null;
    }

    public interface ContinueCallBack {
        void onContinue();
    }

    /**
     * Landscape is stored as 2, portrait as 1 and anything else as 0. The value is later passed to
     * antiStart.
     */
    private void updateOrientation(Activity activity) {
        // 获取前台Activity的屏幕方向
        int currentOrientation = activity.getResources().getConfiguration().orientation;

        // 判断当前屏幕方向为横屏还是竖屏，并将结果存储在LoginSessionState的screenOrientation字段中
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LoginSessionState.screenOrientation = 2;
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LoginSessionState.screenOrientation = 1;
        } else {
            LoginSessionState.screenOrientation = 0;
        }

    }

    public void setActivationCallBack(ActivationCallBack activationCallBack) {
        this.activationCallBack = activationCallBack;
    }

    public ActivationCallBack getActivationCallBack() {
        return this.activationCallBack;
    }

    /**
     * Opens the account-info page with loginType 15; exceptions are only printed.
     */
    public void openAccountInfo(Activity activity) {

        try {
            Intent intent = new Intent(activity, LoginContainerActivity.class);
            intent.putExtra("loginType", 15);

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface ActivationCallBack {
        void onActivationResult(int state);
    }


}
