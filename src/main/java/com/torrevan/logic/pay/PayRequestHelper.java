/*
 * Runs the payment network requests. createPreOrder stores the order as the shared
 * ConstantUtils.payParams, asks the server to initialise payment, and on success switches
 * ApiUrls.pathPrefix and opens the H5 pay page through PayManager. Failures either report state 0
 * to PayManager or go to anti-addiction payment tips. queryPayResult serves the polling handler:
 * when the server confirms state 2 it reports the recharge and analytics, then sends STOPPOLLING
 * to the given handler. reportRecharge lets the server decide whether, and with which amount, the
 * recharge is reported through CommonUtils.recharge.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.logic.net.SdkApi;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestHelper {

    public static void createPreOrder(final Activity activity, PayParams.PreOrderParamBean orderParam) {
        // The parameters are stored before the request, so they are in place before the pay page
        // opens.
        setPayParams(orderParam);
        SdkApi.getInstance().requestPayInit(activity, orderParam, new GsonCallback<ResultBean<PayInitBean>>() {

            @Override
            public void onFailure(ResultBean<PayInitBean> e) {
                reportFailure(e);
            }

            @Override
            public void onFinish(ResultBean<PayInitBean> result) {
                handlePreOrder(result);
            }

            // A null result, null data or empty domain URL only logs and returns; no pay callback
            // is made.
            public void handlePreOrder(ResultBean<PayInitBean> result) {
                if (result == null) {
                    LogUtils.e("EDF", "initPayParams data 为空");
                    return;
                }

                PayInitBean payInitBean = result.getData();
                if (payInitBean == null) {
                    LogUtils.e("EDF", "initPayParams result 为空");
                    return;
                }

                if (TextUtils.isEmpty(payInitBean.getDomainUrl())) {
                    LogUtils.e("EDF", "initPayParams DomainUrl 为空");
                    return;
                }
                // The returned domain becomes the global path prefix for later API requests, and
                // then the H5 URL is opened.
                ApiUrls.pathPrefix = result.getData().getDomainUrl();
                PayManager.getInstance().turnToPay(payInitBean.getH5Url(), activity);
            }


            public void reportFailure(ResultBean e) {
                // 初始化订单失败
                if (e == null) {
                    LogUtils.e("EDF", "initPayParams onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity, 0);
                    return;
                }
                int code = e.getCode();
                // Codes 3002, 9007 and 1101 show a server error tip and report state 0.
                if (3002 == code || 9007 == code || 1101 == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"), code, e.getMsg());
                    PayManager.getInstance().payCallbackHandler(activity, 0);
                    return;
                }

                // Any other code goes to the anti-addiction tips with the month's spent money: a
                // monthMoney of "200" gives 200, and a missing or unparsable value leaves 0.
                int payCount = 0;
                PayInitBean bean = (PayInitBean) e.getData();
                if (null != bean) {
                    try {
                        if (bean.getAntiAddictInfo() != null)
                            payCount = Integer.parseInt(bean.getAntiAddictInfo().getMonthMoney());
                    } catch (Exception e2) {
                        LogUtils.e("EDF", "payCount parse exception");
                        e2.printStackTrace();
                    }
                }

                AntiAddictionManager.getInstance().timeLimitPayTips(activity, code, payCount, new AntiAddictionManager.AntiCallBack() {
                    @Override
                    public void state(int code, String msg) {
                        LogUtils.i("EDF", "timeLimitPayTips,code==" + code + ",msg==" + msg);
                        // Of the codes returned by the tips, only 9010 reports payment failure
                        // (state 0).
                        if (9010 == code) {
                            PayManager.getInstance().payCallbackHandler(activity, 0);
                        }
                    }
                });

            }


        });
    }

    public static void queryPayResult(final Context context, final int zfMn, final String amountType, final String gameZfId, final String orderId, final String channelZfId, final String buyProductId, final String method, final String coupon, final Handler handler, final String payOrderId) {
        // Without an order id no request is sent, so that poll does nothing.
        if(TextUtils.isEmpty(orderId)) {
            return;
        }
        SdkApi.getInstance().queryPayResult(context, orderId, true, new GsonCallback<ResultBean<Integer>>() {

            @Override
            public void onFailure(ResultBean<Integer> e) {
                reportFailure(e);
            }

            @Override
            public void onFinish(ResultBean<Integer> result) {
                handleResult(result);
            }

            public void handleResult(ResultBean<Integer> result) {
                // Only code 200 is examined; any other code is ignored and the next poll tries
                // again.
                int code = result.getCode();
                if (code != 200)
                    return;

                int state = result.getData();  // 2 为支付成功
                LogUtils.e("consultPayResult state>>> " + state);
                // State 2 is a success. Recharge reporting and analytics errors are caught, so
                // STOPPOLLING is still sent and polling ends.
                if (2 == state) {
                    try {
                        reportRecharge(context, zfMn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                        HashMap<String, Object> maps = new HashMap<>();
                        AliSLS.aliYunSls_chargeSuccess(SdkInitManager.getContext(),maps);
                        CommonUtils.sdkInitiatedSuccessV2(context,String.valueOf(zfMn), amountType, gameZfId, orderId,payOrderId, buyProductId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.what = JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue();
                    handler.sendMessage(message);
                    LogUtils.e("handler sendMessage stopPolling>>> ");
                }
            }

            // A null failure is ignored; otherwise the API error is shown for its code and
            // message.
            public void reportFailure(ResultBean e) {
                if (e == null)
                    return;
                int code = e.getCode();
                LoginUtils.showApiError(context, code, e.getMsg());
            }
        });
    }

    /**
     * The server is asked whether the recharge should be reported. Its answer decides the amount
     * passed to CommonUtils.recharge.
     */
    private static void reportRecharge(Context context, int zfMn, String amountType, String gameZfId, String orderId, String channelZfId, String buyProductId, String method, String coupon) {
        LogUtils.i("zfmn = " + zfMn + "amountType = " + amountType + "gameZfId = " + gameZfId + "channelZfId = " + channelZfId + "buyProductId = " + buyProductId + "method = " + method + "coupon = " + coupon);
        SdkApi.getInstance().reportRecharge(context, orderId, zfMn, new GsonCallback() {
            @Override
            public void onFailure(Object e) {
                reportFailure((String) e);
            }

            @Override
            public void onFinish(Object result) {
                handleReportResult((String) result);
            }

            public void handleReportResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // With "report" true, the server's money is reported (optInt gives 0 if it
                        // is absent), and false reports nothing. Without a "report" key the local
                        // zfMn is used, and so it is on a parse error. An empty result reports
                        // nothing.
                        if (json.has("report")) {
                            boolean report = json.optBoolean("report");
                            int money = json.optInt("money");
                            LogUtils.i("mediaReoprtCheck report ==" + report);
                            if (report) {
                                LogUtils.i("mediaReoprtCheck is success report");
                                CommonUtils.recharge(context, money, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                            }
                        } else {
                            LogUtils.i("mediareportInit server no report。");
                            CommonUtils.recharge(context, zfMn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(e, "EDF", "test log mediaReoprtCheck exception");
                    CommonUtils.recharge(context, zfMn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
                }
            }

            public void reportFailure(String result) {
                LogUtils.i("MediaReoprtInitBean is fail default report" + result);
                // A failed request falls back to reporting the local zfMn.
                CommonUtils.recharge(context, zfMn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon);
            }
        });
    }

    /**
     * SDK 与H5 交互参数
     */
    private static void setPayParams(PayParams.PreOrderParamBean params) {
        // Copies the 20 order fields into a ParamOrderBean stored in the static
        // ConstantUtils.payParams, where the H5 exchange reads them. Each call replaces the
        // previous order.
        ParamOrderBean paramsBean = new ParamOrderBean();
        paramsBean.setAmountType(params.getAmountType());
        paramsBean.setClientStatus(params.getClientStatus());
        paramsBean.setClientType(params.getClientType());
        paramsBean.setCpExtendParam(params.getCpExtendParam());
        paramsBean.setCpOrderId(params.getCpOrderId());
        paramsBean.setCurrencyLimit(params.isCurrencyLimit());
        paramsBean.setGoodDesc(params.getGoodDesc());
        paramsBean.setGoodId(params.getGoodId());
        paramsBean.setGoodName(params.getGoodName());
        paramsBean.setMoney(params.getMoney());
        paramsBean.setNetwork(params.getNetwork());
        paramsBean.setPhoneModel(params.getPhoneModel());
        paramsBean.setRoleId(params.getRoleId());
        paramsBean.setRoleLevel(params.getRoleLevel());
        paramsBean.setRoleName(params.getRoleName());
        paramsBean.setRolePower(params.getRolePower());
        paramsBean.setRoleVip(params.getRoleVip());
        paramsBean.setServerId(params.getServerId());
        paramsBean.setServerName(params.getServerName());
        paramsBean.setUserId(params.getUserId());
        ConstantUtils.payParams = paramsBean;
    }

}
