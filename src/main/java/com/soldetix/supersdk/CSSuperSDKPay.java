/*
 * Payment adapter that reports every method as supported and hands each pay request to the shared
 * CSSuperSDKSDK singleton.
 */
package com.soldetix.supersdk;

import android.util.Log;

import com.ly.sdk.IPay;
import com.ly.sdk.PayParams;

public class CSSuperSDKPay implements IPay {

    public CSSuperSDKPay() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams data) {
        Log.e("LYSDK", "开始支付");
        CSSuperSDKSDK.getInstance().pay(data);
    }
}
