package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JsToAndroidUtil of the captcha page (assets/cindex.html): the page hands over the captcha's
 * answer, which goes to the registered JS callback as type 1 (captcha protection), and the page
 * closes.
 */
public class CaptchaWebJsBridge {
    private final Activity activity;

    public CaptchaWebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
    }

    /**
     * @param json the captcha answer {"ret":0|2,"ticket":..,"randstr":..}; ret 0 is success,
     *             2 is cancel, and an answer without ret counts as cancel
     */
    @JavascriptInterface
    public void captchaResult(String json) {
        final Map<String, String> map = new HashMap<>();
        try {
            JSONObject result = new JSONObject(json);
            map.put("ret", String.valueOf(result.optInt("ret", 2)));
            map.put("ticket", result.optString("ticket"));
            map.put("randstr", result.optString("randstr"));
        } catch (Exception e) {
            LogUtils.e("captcha result unreadable: " + json);
            map.put("ret", "2");
        }
        // Called on the JavaBridge thread; the callback resends the request from the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CaptchaLimitingManager.JSAndrCallBack callBack = CaptchaLimitingManager.getInstance().getJSAndrCallBack();
                if (callBack != null) {
                    callBack.result(1, map);
                }
                activity.finish();
            }
        });
    }
}
