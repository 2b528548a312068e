/*
 * Declares the operations an SDK back end supplies: Application and Activity lifecycle hooks,
 * followed by account, payment, real-name, exit and web-view operations. Apart from
 * getChannelSortId, which returns a String, every method is void. Results therefore reach the
 * caller only through the IGameCallBack or PayManager.PayCallBackListener passed in, and methods
 * without a callback give the caller no outcome at all.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

/**
 * Contract for the back end behind the SDK. Its methods match, by name and parameters, the calls
 * SdkApiManager makes on EdfSDKManager.
 */
public interface SdkApiDelegate {

    /**
     * These two hooks take the Application rather than an Activity, so an implementation has no
     * Activity to work with here. SdkApiManager has no method that forwards either of them.
     */
    void appAttachBaseContext(Application application);

    void appOnCreate(Application application);

    void onActivityResult(Activity activity, final int requestCode, final int resultCode, Intent data);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void doInit(Activity activity, boolean isDebug, IGameCallBack<String> listener);

    void doLogin(Activity activity, IGameCallBack<LoginResult> listener);

    void userLogoutStateListener(Context context, IGameCallBack<String> listener);

    /**
     * Payment alone reports through PayManager.PayCallBackListener instead of IGameCallBack, so
     * the shape of its result is set by PayManager, not by this interface.
     */
    void doPay(Activity activity, PayParams.PreOrderParamBean preOrderParam, PayManager.PayCallBackListener listener);

    void doExitGame(Activity activity, IGameCallBack<String> listener);

    void doSwitchAccount(Activity activity);

    void doLogout(Activity activity);

    void showUserCenter(Activity activity);

    void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> callBack);

    void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> callBack);

    void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> listener);

    void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> callBack);

    void gotoCustomerService(Activity activity);

    void submitExtraData(Activity activity, String dataType, HashMap<String, Object> dataMap);

    void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> callback);

    /**
     * This is the only synchronous query here: the channel id comes back as the return value and
     * needs only a Context, not an Activity.
     */
    String getChannelSortId(Context context);

    void showPrivacyDialog(Activity activity, IGameCallBack<String> callBack);

    void pcScanQrCode(Activity activity);

    void showGameService(Activity activity);

    void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> listener);
}
