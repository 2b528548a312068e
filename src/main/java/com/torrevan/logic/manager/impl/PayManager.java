/*
 * Starts payments and maps payment status codes to listener codes, keeping the listener from the
 * latest doPay in a static field that payCallbackHandler reads later. doPay checks the session
 * token, stores the listener, reports a checkout event and asks PayRequestHelper to create a
 * pre-order. turnToPay opens a web page for a payment URL. payCallbackHandler turns a status into
 * 206 or a code from 1001 to 1006 and reports a charge-failure event for every code except 1004.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PayRequestHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class PayManager {
    /**
     * Static and shared by all calls. Each accepted doPay replaces it, and payCallbackHandler does
     * nothing while it is null.
     */
    private static PayCallBackListener payCallBackListener;

    private PayManager() {

    }

    /**
     * The holder class is initialised on the first call, which gives a lazily created instance
     * that is thread-safe through class initialisation.
     */
    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }


    public void doPay(Activity activity, final PayParams.PreOrderParamBean payParams, final PayCallBackListener payCallBackListener) {
        // Paying needs a user token in the session and a non-null listener. Otherwise only a
        // toast shows and no listener is called.
        if (TextUtils.isEmpty(LoginSessionState.userToken)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_warring_tips"));
            return;
        }
        if (payCallBackListener == null) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_callback_warring"));
            return;
        }
        // Stored before the pre-order request, so that a status handled for this order reaches
        // this listener.
        PayManager.payCallBackListener = payCallBackListener;
        //发起支付
        CommonUtils.sdkInitiatedCheckoutV2(activity, String.valueOf(payParams.getMoney()), payParams.getAmountType(), payParams.getCpOrderId(), "", "", payParams.getGoodId());
        PayRequestHelper.createPreOrder(activity, payParams);

        HashMap<String, Object> extendEventProperty = new HashMap<String, Object>();
        // The charge-start event uses SdkInitManager's context, not the activity.
        AliSLS.aliYunSls_chargeStart(SdkInitManager.getContext(), extendEventProperty);
    }


    public void turnToPay(String payUrl, Context context) {
        Intent intent = new Intent(context, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", payUrl);
        // The isPay extra is set alongside the URL for WebManagerCenterActivity.
        intent.putExtra("isPay", true);
        context.startActivity(intent);
    }

    /**
     * 状态206回调206（登录过期），其余状态回调1001~1006
     */
    public void payCallbackHandler(Context context, int code) {
        if (payCallBackListener == null) {
            return;
        }
        LogUtils.i("EDF", "payCallbackHandler state==" + code);

        // Examples: status 2 gives 1004 with the success string and no failure event. Status 3
        // gives 1005 and does send a failure event. 206 passes through unchanged, and an unlisted
        // status such as 7 falls to 1006.
        switch (code) {
            case -1:
                payCallBackListener.onPayListener(1001, GetResUtils.getString(context, "pay_result_noOrder"));
                aliyunpayFail("1001", GetResUtils.getString(context, "pay_result_noOrder"));
                break;
            case 0:
                payCallBackListener.onPayListener(1002, GetResUtils.getString(context, "pay_result_payChecking"));
                aliyunpayFail("1002",  GetResUtils.getString(context, "pay_result_payChecking"));
                break;
            case 1:
                payCallBackListener.onPayListener(1003, GetResUtils.getString(context, "pay_result_unPay"));
                aliyunpayFail("1003",  GetResUtils.getString(context, "pay_result_unPay"));
                break;
            case 2:
                payCallBackListener.onPayListener(1004, GetResUtils.getString(context, "pay_result_paySuccess"));
                break;
            case 3:
                payCallBackListener.onPayListener(1005, GetResUtils.getString(context, "pay_result_payBackSuccess"));
                aliyunpayFail("1005", GetResUtils.getString(context, "pay_result_payBackSuccess"));
                break;
            case  206:
                payCallBackListener.onPayListener(code, GetResUtils.getString(context, "pay_result_tokenExpired"));
                aliyunpayFail(String.valueOf(code),  GetResUtils.getString(context, "pay_result_tokenExpired"));
                break;
            default:
                payCallBackListener.onPayListener(1006, GetResUtils.getString(context, "pay_result_failed"));
                aliyunpayFail("1006", GetResUtils.getString(context, "pay_result_failed"));
                break;
        }
    }

    /**
     * Sends a charge-failure event whose error_code and error_desc match what the listener
     * received.
     */
    private void aliyunpayFail(String errorType, String errorMsg) {
        HashMap<String, Object> extendEventProperty = new HashMap<>();
        extendEventProperty.put("error_code", errorType);
        extendEventProperty.put("error_desc", errorMsg);
        AliSLS.aliYunSls_chargeFail(SdkInitManager.getContext(), extendEventProperty);
    }

    public interface PayCallBackListener {
        void onPayListener(int code, String msg);
    }

    private static class PayInstances {
        public static final PayManager INSTANCE = new PayManager();
    }
}
