/*
 * Exposes the SDK's entry points to the game and routes each one to the EdfSDKManager singleton,
 * fetched afresh on every call. Several methods are renamed on the way, such as initSdk to doInit,
 * bindPhone to bindPhoneResult, queryRealNameSwitch to fetchIsAddiction and scanQRCode to
 * pcScanQrCode. The calls handed to the UI thread can return before their work starts, so callers
 * must wait for the listener rather than the return. Two methods skip EdfSDKManager and instead
 * read LoginSessionState or drive DragonControllerView.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

/**
 * Thin facade over EdfSDKManager. Every call forwards to its singleton, and the only state kept
 * here is the instance. Only doLogin, doPay and showPrivacyDialog change threads.
 */
public class SdkApiManager {
    /**
     * volatile ensures the instance written inside the synchronized block is seen fully built by
     * threads that read it on the unlocked first check.
     */
    private static volatile SdkApiManager INSTANCE;

    private SdkApiManager() {
    }

    public static SdkApiManager getInstance() {
        // This is double-checked locking. The outer test skips the lock once the instance exists.
        // The inner test stops a thread that waited on the lock from creating a second instance.
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * isDebug and the listener pass through unchanged to EdfSDKManager.doInit.
     */
    public void initSdk(Activity activity, boolean isDebug, IGameCallBack<String> listener) {
        EdfSDKManager.getInstance().doInit(activity, isDebug, listener);
    }

    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> listener) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it, so the login may start after this method returns. activity must be non-null,
        // since it is dereferenced here on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EdfSDKManager.getInstance().doLogin(activity, listener);
            }
        });
    }

    /**
     * This uses the same UI-thread hand-off as doLogin. The parameters are final so the anonymous
     * Runnable can capture them.
     */
    public void doPay(final Activity activity, final PayParams.PreOrderParamBean preOrderParam, final PayManager.PayCallBackListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EdfSDKManager.getInstance().doPay(activity, preOrderParam, listener);
            }
        });
    }

    public void showGameUserCenter(Activity activity) {
        EdfSDKManager.getInstance().showUserCenter(activity);
    }

    public void doLogout(Activity activity) {
        EdfSDKManager.getInstance().doLogout(activity);
    }

    public void setUserLogoutStateListener(Context context, IGameCallBack<String> listener) {
        EdfSDKManager.getInstance().userLogoutStateListener(context, listener);
    }

    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> listener) {
        EdfSDKManager.getInstance().bindPhoneResult(activity, listener);
    }

    public void gotoRealName(Activity activity, IGameCallBack<RealNameResult> gotoCallBackListener) {
        EdfSDKManager.getInstance().gotoRealNameWithComplete(activity, gotoCallBackListener);
    }

    public void queryRealNameInfo(Activity activity, IGameCallBack<RealNameResult> realNameCallBackListener) {
        EdfSDKManager.getInstance().checkUserRealNameStatus(activity, realNameCallBackListener);
    }

    /**
     * This delivers a Boolean, unlike the RealNameResult of the real-name calls around it.
     */
    public void queryRealNameSwitch(Activity activity, IGameCallBack<Boolean> queryRealNameSwitchCallbackListener) {
        EdfSDKManager.getInstance().fetchIsAddiction(activity, queryRealNameSwitchCallbackListener);
    }

    public void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> realNameInfoChangeCallbackListener) {
        EdfSDKManager.getInstance().realNameInfoChange(activity, realNameInfoChangeCallbackListener);
    }

    public void submitExtraData(Activity activity, String dataType, HashMap<String, Object> dataMap) {
        EdfSDKManager.getInstance().submitExtraData(activity, dataType, dataMap);
    }

    @Deprecated
    public void showCustomerService(Activity activity) {
        EdfSDKManager.getInstance().gotoCustomerService(activity);
    }

    public void doExitGame(Activity activity, IGameCallBack<String> listener) {
        EdfSDKManager.getInstance().doExitGame(activity, listener);
    }

    /**
     * Returns EdfSDKManager's answer unchanged; this is the only forwarded call here with a return
     * value.
     */
    public String getChannelSortId(Context context) {
        return EdfSDKManager.getInstance().getChannelSortId(context);
    }

    /**
     * A dialog is shown from the UI thread, so this call is posted the same way as doLogin,
     * whatever thread the caller is on.
     */
    public void showPrivacyDialog(final Activity activity, final IGameCallBack<String> listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EdfSDKManager.getInstance().showPrivacyDialog(activity, listener);
            }
        });
    }

    public void scanQRCode(Activity activity) {
        EdfSDKManager.getInstance().pcScanQrCode(activity);
    }

    public void showGameService(Activity activity) {
        EdfSDKManager.getInstance().showGameService(activity);
    }

    public void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> listener) {
        EdfSDKManager.getInstance().showWebViewWithUrl(activity, url, listener);
    }

    /**
     * The lifecycle methods below only forward. Each must be called from the host activity's
     * matching callback, or EdfSDKManager never sees that event.
     */
    public void onCreate(final Activity activity) {
        EdfSDKManager.getInstance().onCreate(activity);
    }

    public void onStart(final Activity activity) {
        EdfSDKManager.getInstance().onStart(activity);
    }

    public void onResume(final Activity activity) {
        EdfSDKManager.getInstance().onResume(activity);
    }

    public void onPause(final Activity activity) {
        EdfSDKManager.getInstance().onPause(activity);
    }

    public void onStop(final Activity activity) {
        EdfSDKManager.getInstance().onStop(activity);
    }

    public void onRestart(final Activity activity) {
        EdfSDKManager.getInstance().onRestart(activity);
    }

    public void onDestroy(final Activity activity) {
        EdfSDKManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        EdfSDKManager.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        EdfSDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The permissions and grantResults arrays are handed on as received, not copied.
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        EdfSDKManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Returns whatever LoginSessionState.redPaperAddress holds at call time. This class never writes
     * it.
     */
    public String getRedPaperAddress() {
        return LoginSessionState.redPaperAddress;
    }

    /**
     * Unlike every other method here, this bypasses EdfSDKManager and drives DragonControllerView
     * directly.
     */
    @Deprecated
    public void showFloatView(Activity activity, final int bottomMarginDP, final int showLastSecond){
        // The activity goes to getInstance, and both ints go to show unchanged. Unlike doLogin,
        // this call is not posted to the UI thread, so it runs on whatever thread the caller is
        // on.
        DragonControllerView.getInstance(activity).show(bottomMarginDP, showLastSecond);
    }

}
