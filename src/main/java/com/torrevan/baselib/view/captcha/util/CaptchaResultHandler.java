/*
 * Passes the result of the web captcha to a single listener. showCaptcha opens the captcha page
 * for the two captcha error codes and installs a JS callback on CaptchaLimitingManager. When that
 * callback fires with type 1, the ticket, randstr and ret values are packed into a RequestLimit
 * and handed to the ResultCallback set through setCallback.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.utils.ErrorCode;

import java.util.Map;

/**
 * 腾讯 验证码 ，储存监听结果，然后统一返回
 */
public class CaptchaResultHandler {
    private ResultCallback callback;

    private CaptchaResultHandler() {
    }

    /**
     * Singleton Pattern
     */
    private static class InstanceHolder {
        private static CaptchaResultHandler instance = new CaptchaResultHandler();
    }

    public static CaptchaResultHandler getInstance() {
        return InstanceHolder.instance;
    }


    public interface ResultCallback {
        void onResult(RequestLimit result);
    }

    private void registerJsCallback() {
        // Replaces any JSAndrCallBack already registered on the manager, because the manager holds
        // only one.
        CaptchaLimitingManager.getInstance().setJSAndrCallBack(new CaptchaLimitingManager.JSAndrCallBack() {
            @Override
            public void result(int type, Map<String, String> map) {
                switch (type) {
                    case 1:     // 验证码保护
                        onCaptchaResult(map);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public ResultCallback getCallback() {
        return this.callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 显示验证码，并注册 js 回调
     */
    public void showCaptcha(Context context, int state) {
        // Any other state opens nothing, but the callback below is still registered.
        switch (state) {
            case ErrorCode.CAPTCHA_ERROR1:
            case ErrorCode.CAPTCHA_ERROR2:
                CaptchaLimitingManager.getInstance().showCaptchaWeb(context);
                break;
            default:
                break;
        }
        registerJsCallback();

    }

    public void onCaptchaResult(Map<String, String> map) {
        // Missing keys leave the matching RequestLimit fields null.
        String ticket = map.get("ticket");
        String randstr = map.get("randstr");
        String ret = map.get("ret");

        RequestLimit result = new RequestLimit();
        result.setRandstr(randstr);
        result.setTicket(ticket);
        result.setRet(ret);

        // With no callback set, for example after clearCallback, the result is dropped.
        if (getInstance().getCallback() != null) {
            getInstance().callback.onResult(result);
        }
    }
}
