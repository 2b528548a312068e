/*
 * Wraps the game's login callback and runs the steps that follow a successful login before the
 * game hears success. A successful result may start a background fetch of the floating-ball
 * config. It then moves through the privacy agreement, the confidentiality agreement, the
 * activation status, the anti-addiction check and an optional phone binding, ending in
 * finishLogin. Most steps wait on a dialog, a page or a plugin callback, so the chain resumes from
 * callbacks rather than returning in order. The steps share the static fields of LoginSessionState
 * and the ContinueCallBack and ActivationCallBack slots held by LoginManager.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class LoginCallbackHandler implements IGameCallBack<LoginResult> {

    /**
     * The game's own callback. It gets onSuccess only at the end of the chain, or onFailure with
     * the code of the step that stopped it.
     */
    private IGameCallBack<LoginResult> callBack;
    /**
     * Hosts every dialog and page the chain opens; several steps return silently when it is null.
     */
    private Activity activity;

    public LoginCallbackHandler(Activity activity, IGameCallBack<LoginResult> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }


    /**
     * Entry point for a successful login. A null result, activity or callback returns without any
     * callback to the game.
     */
    public void handleLoginResult(final LoginResult userInfo) {

        if (userInfo == null || activity == null || callBack == null) {
            return;
        }

        //登录成功设置游戏放显示FloatView
        try {
            // The try covers only starting the fetch. Exceptions thrown later inside the worker
            // thread are not caught here.
            if (LoginSessionState.buoyEnabled) {
                fetchBuoyConfigs(activity);
            } else {
                LogUtils.i("EDF", "悬浮球开关关闭");
            }
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }


        // Only starts the chain, which may wait on dialogs, so the login-success analytics event
        // below can be sent before the game receives onSuccess.
        verifyAndContinue(userInfo, callBack);
        HashMap<String, Object> paramsLogin = new HashMap<>();
        paramsLogin.put("login_type", userInfo.getLoginType());
        AliSLS.aliYunSls_loginSuccess(SdkInitManager.getContext(), paramsLogin);
    }

    @Override
    public void onSuccess(LoginResult userInfo) {
        handleLoginResult(userInfo);
    }

    @Override
    public void onFailure(int code, String msg) {
        if (callBack == null) {
            return;
        }
        // Failures pass through to the game with their code and message unchanged.
        callBack.onFailure(code, msg);
    }

    /**
     * The phone is bound: resumes a login that waited for the forced binding.
     */
    public void onPhoneBound() {
        // Does nothing when no login is waiting, since the ContinueCallBack is set only by
        // finishLogin and cleared once it has run.
        LoginManager.ContinueCallBack continueCallBack = LoginManager.getInstance().getContinueCallBack();
        if (continueCallBack != null) {
            continueCallBack.onContinue();
        }
    }

    /**
     * The login page was closed: the game hears a failed login.
     */
    public void onCancel() {
        if (callBack == null || activity == null) {
            return;
        }
        // Reports a cancelled login to the game as code -1 with the localized "login_failure"
        // text.
        callBack.onFailure(-1, GetResUtils.getString(activity, "login_failure"));
    }


    /**
     * Either records agreement and goes on at once, or asks checkPrivacyAgreement and goes on only
     * if the user agrees.
     */
    private void verifyAndContinue(LoginResult userInfo, IGameCallBack<LoginResult> callBack) {

        // With privacyAgreePending the privacy agreement is recorded as accepted without a dialog. The flag is
        // cleared so this happens only once.
        if (LoginSessionState.privacyAgreePending) {
            //同意隐私协议请求
            LoginRequests.updateAgreePrivacy(activity, 1);
            LoginSessionState.privacyAgreePending = false;
            showConfidentialityAgreement(userInfo, callBack);
            return;
        }

        // On refusal the game callback gets no result; an exit dialog is shown instead.
        checkPrivacyAgreement(userInfo.userId, LoginSessionState.forceAgreementAlert, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onResult(boolean agree) {
                if (agree) {
                    //同意隐私协议请求
                    LoginRequests.updateAgreePrivacy(activity, 1);
                    showConfidentialityAgreement(userInfo, callBack);
                } else if (activity != null) {
                    //弹出退出游戏提醒
                    ExitDialog exitDialog = new ExitDialog(activity);
                    exitDialog.show();
                }
            }
        });
    }

    /**
     * Example: with activeStatus 2 the account-info page opens, and once it reports a result the
     * login view is closed and the anti-addiction step runs. With -1 or 1 the anti-addiction step
     * runs at once.
     */
    private void handleActivationState(final LoginResult userInfo, final IGameCallBack<LoginResult> callBack) {

        LogUtils.i("EDF", "激活码状态：" + LoginSessionState.activeStatus);

        switch (LoginSessionState.activeStatus) {
            case -1:
            case 1:
                checkAntiAddiction(activity, userInfo, callBack);
                break;
            case 0:
            case 2:


                // Registered before the page opens so the page has a handler to report to. The
                // reported state value is not looked at.
                LoginManager.getInstance().setActivationCallBack(new LoginManager.ActivationCallBack() {
                    @Override
                    public void onActivationResult(int state) {
                        LoginViewManager.getInstance().exitLogin();
                        checkAntiAddiction(activity, userInfo, callBack);
                    }
                });
                // Opens LoginContainerActivity with loginType 15.
                LoginManager.getInstance().openAccountInfo(activity);
                break;


        }

    }

    /**
     * Every path saves autoLogin=1, sets ConstantUtils.isLogin and calls onSuccess. Only when
     * showBindMobile is set and the mobile is empty is this put off until the bind-phone page calls
     * onContinue.
     */
    private void finishLogin(LoginResult userInfo, IGameCallBack<LoginResult> callBack) {

        if (activity == null) {
            return;
        }

        // Each branch saves autoLogin=1 in the "edfdeviceids" preferences, sets
        // ConstantUtils.isLogin and calls onSuccess. Only the bind-phone branch defers this.
        if (!LoginSessionState.showBindMobile) {
            SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);

            ConstantUtils.isLogin = true;


            callBack.onSuccess(userInfo);
        } else {

            String mobile = userInfo.getMobile();

            // Example: showBindMobile on and mobile "" opens the bind page, while showBindMobile
            // on and a mobile already set finishes at once.
            if ((LoginSessionState.showBindMobile && TextUtils.isEmpty(mobile))) {
                // The slot is cleared after onSuccess, so a later onPhoneBound finds nothing and
                // cannot report success twice.
                LoginManager.getInstance().setContinueCallBack(new LoginManager.ContinueCallBack() {
                    @Override
                    public void onContinue() {
                        SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);

                        ConstantUtils.isLogin = true;

                        callBack.onSuccess(userInfo);

                        // 置空回调处理
                        LoginManager.getInstance().clearContinueCallBack();
                    }
                });

                // False marks this binding as part of login, unlike LoginManager.bindPhone, which
                // sets it true.
                LoginSessionState.bindPhoneOutsideLogin = false;
                // true hides the close button on the bind page during login.
                LoginManager.getInstance().startBindPhone(activity, true);

            } else {
                SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 1);

                ConstantUtils.isLogin = true;

                callBack.onSuccess(userInfo);
            }
        }


    }

    /**
     * Runs the anti-addiction plugin when Constant.NEEDLOGINAUTH is set; otherwise goes straight
     * to finishLogin.
     */
    private void checkAntiAddiction(Context context, final LoginResult userInfo, final IGameCallBack<LoginResult> callBack) {

        if (activity == null) {
            return;
        }

        if (!Constant.NEEDLOGINAUTH) {
            finishLogin(userInfo, callBack);
            return;
        }

        final IGameCallBack<LoginResult> gameCallBack = callBack;

        // Maps plugin progress codes to outcomes. 200 finishes the login, and 203 logs out first
        // and then still finishes. 201, 202, 204, 205 and 206 log out and fail with that same
        // code, and 208 logs out without telling the game's login callback.
        AntiAddictionManager.getInstance().setAntiCallBack(new AntiAddictionManager.AntiCallBack() {
            @Override
            public void state(int progressCode, String msg) {
                switch (progressCode) {
                    case 200:
                        finishLogin(userInfo, gameCallBack);
                        break;
                    case 201:
                        logout(activity);
                        gameCallBack.onFailure(201, msg);
                        break;
                    case 202:
                        logout(activity);
                        gameCallBack.onFailure(202, msg);
                        break;
                    case 203:
                        logout(activity);
                        finishLogin(userInfo, gameCallBack);
                        break;
                    case 204:
                        logout(activity);
                        gameCallBack.onFailure(204, msg);
                        break;
                    case 205:
                        logout(activity);
                        gameCallBack.onFailure(205, msg);
                        break;
                    case 206:
                        logout(activity);
                        gameCallBack.onFailure(206, msg);
                        break;
                    // Clears the plugin and session state without LoginManager.logout. The
                    // autoLogin preference is therefore left as it is and no logout callback is
                    // sent.
                    case 207:
                        AntiAddictionManager.getInstance().clear(activity);
                        LoginSessionState.autoLoginEnabled = false;
                        LoginSessionState.resetLoginState();
                        gameCallBack.onFailure(207, msg);
                        break;
                    case 208:
                        logout(activity);
                        break;
                    // Any unlisted code fails the login with -1 and the plugin's message.
                    default:
                        gameCallBack.onFailure(-1, msg);
                        break;
                }
            }
        });


        // The callback is registered first so it is in place whenever the plugin reports.
        // antiStart runs only when both the token and the real-name info exist.
        if (LoginSessionState.userToken == null || LoginSessionState.realNameInfo == null) {
            return;
        }
        // The user id is passed as a string and the real-name info as JSON made by Gson.
        AntiAddictionManager.getInstance().antiStart(
                activity,
                LoginSessionState.userToken,
                String.valueOf(userInfo.userId),
                new Gson().toJson(LoginSessionState.realNameInfo),
                LoginSessionState.serviceUrl,
                LoginSessionState.gameConventionUrl,
                LoginSessionState.childRuleUrl,
                LoginSessionState.privacyAgreementUrl,
                LoginSessionState.userAgreementUrl,
                LoginSessionState.userMobile,
                LoginSessionState.showLogo,
                LoginSessionState.screenOrientation);
    }


    @SuppressWarnings("unchecked")
    private void checkPrivacyAgreement(long userId, boolean forceAgreement, PrivacyDialog.PrivacyCallback callback) {

        // The dialog shows only when the agreement is forced, the user has not agreed before and an
        // activity exists. Otherwise agreement is assumed and the callback runs at once.
        if (forceAgreement && !LoginSessionState.agreedAgreement && activity != null) {
            //弹出隐私协议
            PrivacyDialog privacyDialog = new PrivacyDialog(activity, userId, callback);
            privacyDialog.show();
        } else {
            // Runs synchronously here, so the chain continues within verifyAndContinue's call.
            callback.onResult(true);
        }
    }

    /**
     * LoginManager.logout resets the session, stores autoLogin=0 and reports state 1 to any logout
     * callback.
     */
    private void logout(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }


    /**
     * 获取悬浮球配置
     */
    private void fetchBuoyConfigs(Activity activity) {
        // Requests the floating-ball config on a new thread and stores the icon, page URL and buoy
        // list in LoginSessionState.
        LogUtils.i("EDF", "getBuoyConfigs start...");

        // 启动一个额外的线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LoginRequests.getBuoyConfigs(activity, new IGameCallBack<ResultBean<BuoyConfigsBean>>() {
                    @Override
                    public void onSuccess(ResultBean<BuoyConfigsBean> result) {
                        LogUtils.i("EDF", "getBuoyConfigs success....");
                        // With null data nothing is stored and the floating view is not shown.
                        if (result.getData() != null) {
                            LoginSessionState.buoyIconUrl = result.getData().getMainIcon();
                            LoginSessionState.buoyPageUrl = result.getData().getMainUrl();
                            LoginSessionState.buoyConfigs = result.getData().getBuoys();
                            try {
                                // buoyHotTip turns true when any buoy has hotTip true, and otherwise
                                // keeps its previous value. A null buoy list throws here and
                                // leaves buoyHotTip false.
                                for (int i = 0; i < LoginSessionState.buoyConfigs.size(); i++) {
                                    Boolean hotTip = LoginSessionState.buoyConfigs.get(i).getHotTip();
                                    if (hotTip != null && hotTip) {
                                        LoginSessionState.buoyHotTip = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                LoginSessionState.buoyHotTip = false;
                                e.printStackTrace();
                            }

                            // View calls are posted to the UI thread of the activity passed in.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The shake flag is set before show so the view is shown with
                                    // it already on.
                                    DragonControllerView.setIsshake(true);
                                    DragonControllerView.getInstance(SdkInitManager.getMainActivity()).show(0, 100);

                                }

                            });


                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("EDF", "getBuoyConfigs failure...msg=" + msg);

                        // A failed request detaches the floating view.
                        DragonControllerView.getInstance(SdkInitManager.getMainActivity()).detach();

                    }
                });
            }
        });

        // 启动额外的线程
        thread.start();

    }


    private void showConfidentialityAgreement(final LoginResult userInfo, final IGameCallBack<LoginResult> callBack) {
        // Types -1 and 1 skip the confidentiality agreement, as does an empty secrecyUrl.
        if (-1 == LoginSessionState.activeStatus || 1 == LoginSessionState.activeStatus) {
            handleActivationState(userInfo, callBack);
        } else {
            LogUtils.i("EDF", "showConfidentialityAgreement start...");
            // 判断是否需要弹出保密协议
            if (TextUtils.isEmpty(LoginSessionState.secrecyUrl)) {
                LogUtils.e("EDF", "showConfidentialityAgreement 不需要弹出保密协议");
                handleActivationState(userInfo, callBack);
                return;
            }

            // 301 means agreed: the activation step runs on the UI thread and an "sdk_NDA_agree"
            // point is logged. 302 means refused: the floating view is detached, the game gets
            // failure 302 and "sdk_NDA_refuse" is logged. Other codes are ignored.
            AntiAddictionManager.getInstance().setAntiCallBack(new AntiAddictionManager.AntiCallBack() {
                @Override
                public void state(int antiCode, final String msg) {
                    switch (antiCode) {
                        case 301:
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleActivationState(userInfo, callBack);
                                }
                            });
                            //同意保密协议
                            CommonUtils.doPoint(activity, "sdk_NDA_agree", new HashMap<>());
                            break;
                        case 302:
                            //拒绝保密协议
                            DragonControllerView.getInstance(SdkInitManager.getMainActivity()).detach();

                            callBack.onFailure(302, msg);
                            //拒绝保密协议
                            CommonUtils.doPoint(activity, "sdk_NDA_refuse", new HashMap<>());
                            break;
                    }
                }
            });


            // The callback is set before the agreement is shown so its result is caught.
            if (activity != null) {
                AntiAddictionManager.getInstance().showConfidentialityAgreement(activity, LoginSessionState.secrecyUrl);
            }
        }

    }
}
