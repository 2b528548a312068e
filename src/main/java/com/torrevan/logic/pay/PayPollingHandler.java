/*
 * Polls the payment result on a Handler. A STARTPOLLING message parses the order JSON into fields
 * and schedules pollRunnable 3000 ms later. Each run queries through
 * PayRequestHelper.queryPayResult, passing this handler, and a confirmed payment sends STOPPOLLING
 * back, which removes the runnable and resets the counter. Otherwise polling stops by itself after
 * about 30 seconds.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPollingHandler extends Handler {

    private WeakReference<Activity> activityRef;

    /**
     * pollCount counts elapsed seconds, rising by 3 per run; polling ends when it reaches
     * maxPollCount.
     */
    private int pollCount = 0;
    private int maxPollCount = 30;

    /**
     * This strong reference is the context passed to each result query.
     */
    private Activity activity;
    /**
     * The order fields below are filled from each STARTPOLLING payload and then reused by every
     * run.
     */
    private int zfMn;
    private String amountType;
    private String gameZfId;
    private String orderId;
    private String channelZfId;
    private String buyProductId;
    private String method;
    private String coupon;
    private String payOrderId;

    public PayPollingHandler(Activity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue()) {

            LogUtils.e("handleMessage obj = " + msg.obj);
            String orderInfo = "";
            if (msg.obj instanceof String) {
                orderInfo = (String) msg.obj;
            }
            JSONObject json;
            try {
                // "zfId" is stored as orderId. If parsing fails partway, fields read before the
                // failure hold the new values, later ones keep their old values, and polling still
                // starts.
                json = new JSONObject(orderInfo);
                zfMn = json.getInt("zfMn");
                amountType = json.getString("amountType");
                gameZfId = json.getString("gameZfId");
                orderId = json.getString("zfId");
                channelZfId = json.getString("channelZfId");
                buyProductId = json.getString("buyProductId");
                method = json.getString("method");
                coupon = json.getString("coupon");
                payOrderId = json.optString("pay_order_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startPolling();
        } else if (msg.what == JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue()) {
            // Resetting the counter gives the next start a full 30-second window.
            pollCount = 0;
            removeCallbacks(pollRunnable);
            LogUtils.e("stop runnable>>> ");
        }
    }

    private void startPolling() {
        LogUtils.e("startPolling >>>");
        postDelayed(pollRunnable, 3000);
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: run 1 gives 3, and run 10 gives 30, which equals maxPollCount. So there are
            // at most ten queries.
            pollCount += 3;
            if (orderId != null) {  // 查询订单结果
                LogUtils.e("consultPayResult start, times:" + pollCount + " , orderId:" + orderId);
                PayRequestHelper.queryPayResult(activity, zfMn, amountType, gameZfId, orderId, channelZfId, buyProductId, method, coupon, PayPollingHandler.this, payOrderId);
            }
            // The next run is scheduled before the limit check, so the removeCallbacks below
            // cancels that freshly posted run.
            startPolling();
            if (pollCount == maxPollCount) {
                pollCount = 0;
                PayPollingHandler.this.removeCallbacks(pollRunnable);
                LogUtils.e("poliing time out,stop runnable>>> ");
            }
        }
    };

}
