/*
 * Runs Alipay authorization in two ways. authV2 calls AuthTask on a new thread and posts the
 * result map to mHandler, which parses and logs the status. openAuthScheme starts an OpenAuthTask
 * whose callback passes the bundle's auth_code into the page through the JavaScript function
 * sendThirdAuth. setWebView must be called before that callback fires; otherwise callWebView
 * returns null and nothing reaches the page.
 */
package com.soldetix.utils.thirdauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.OpenAuthTask;
import com.torrevan.plugin.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AlipayLoginUtil {

	private WebView webView;


    /**
     * Handler() with no looper binds to the constructing thread's looper. The activity builds this
     * helper inside its main-looper handler.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Logger.print_red("alipay Login= " + msg.obj.toString());
                    Logger.print_red("alipay Login= " + authResult.toString());

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        if (TextUtils.equals(authResult.getResultCode(), "200")) {

                        } else {

                        }
                    } else {

                        // 判断resultStatus 为非“9000”则代表可能失败
                    }
                    break;
                }
                default:

            }
        }
    };

    /**
     * msg.what value marking authV2 results in mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    public void authV2(final Activity activity, final String authInfo) {


        // authV2 blocks until the user finishes, so it runs on its own thread and the result is
        // posted back through mHandler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    ;


    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {

        public void onResult(int resultCode, String resultInfo, Bundle bundle) {
            Logger.print_red("alipay Login= " + String.format("结果码: %s\n结果信息: %s\n结果数据: %s",
                    resultCode,
                    resultInfo,
                    bundleToString(bundle)
            ));
            // The auth code becomes the single quoted argument of sendThirdAuth in the page.
            callWebView(webView, "sendThirdAuth", bundle.getString("auth_code"));
        }
    };

    public void openAuthScheme(final Activity activity, String simpleUrl) {


        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("url", simpleUrl);
        OpenAuthTask task = new OpenAuthTask(activity);
        String appScheme = "__abc_sdk_ly__";

        task.execute(appScheme,
                OpenAuthTask.BizType.AccountAuth,
                bizParams,
                openAuthCallback,
                true);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Writes one "key=>value" line for each entry; a null bundle yields the text "null".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                sb.append(key).append("=>").append(bundle.get(key)).append("\n");

            }
            return sb.toString();
        }
    }

    @SuppressLint("NewApi")
    protected static String callWebView(WebView webview, String func, String data) {
        if (null == webview) {
            return null;
        }
        // Escape the value so it cannot leave the quoted JavaScript string
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        // For example, func sendThirdAuth with data abc gives javascript:sendThirdAuth('abc'). A
        // null data becomes the four letters null inside the quotes.
        String content = "javascript:" + func + "('" + safeData + "')";
        Logger.print_red("content" + content);
        // Older platform versions run the script as a javascript: URL; newer ones evaluate it and
        // discard the returned value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webview.loadUrl(content);
        } else {
            webview.evaluateJavascript(content, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        // Returns the script text that was run, or null when there was no WebView.
        return content;
    }

}
