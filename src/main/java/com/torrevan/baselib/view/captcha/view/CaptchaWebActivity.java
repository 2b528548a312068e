/*
 * Shows the captcha page over the app. It reads cindex.html from assets, replaces the $appid$
 * placeholder with the manager's captcha app id, and loads the result into a WebView. The page
 * calls native code through a CaptchaWebJsBridge registered as JsToAndroidUtil. The back key is
 * swallowed. If the asset is missing, has no placeholder, or no app id is set, the activity closes
 * instead.
 */
package com.torrevan.baselib.view.captcha.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaWebJsBridge;

public class CaptchaWebActivity extends AppCompatActivity {

    private WebView webView;
    private Activity activity;
    private CaptchaWebJsBridge jsBridge = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // android 8.0 的时候不设置屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        setContentView(GetResUtils.getLayoutId(this, "captcha_tencent"));

        // Assigned before configureWebView and loadCaptchaHtml, because both of them use it.
        activity = this;

        webView = findViewById(GetResUtils.getId(this, "captcha_tencent_webview"));

        configureWebView();

        String html = loadCaptchaHtml();
        if (TextUtils.isEmpty(html)) {
            finish();
            return;
        }

        // With a null base URL, the WebView treats the loaded markup as about:blank.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }


    private void configureWebView() {
        // Of the two setCacheMode calls below, the second one, LOAD_NO_CACHE, is the mode that
        // stays in effect.
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        /** 设置编码 */
        settings.setDefaultTextEncodingName("utf-8");
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        jsBridge = new CaptchaWebJsBridge(activity, webView);
        // The page has to call native methods under the name JsToAndroidUtil.
        webView.addJavascriptInterface(jsBridge, "JsToAndroidUtil");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Returning true consumes the back key, so it never reaches the default handling that
            // would finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 组装数据，读取 assets 中的 cindex.html 并替换 appid
     *
     * @return 返回 加载的html，不含 appid 占位符时返回空串
     */
    private String loadCaptchaHtml() {
        String content = "";

        String assetContent = AndroidSystemUtils.getAssetFileToString(activity, "cindex.html");

        if (TextUtils.isEmpty(assetContent)) {
            return "";
        }
        // Without the placeholder, content stays empty and onCreate closes the activity.
        if (assetContent.contains("$appid$")) {
            if (TextUtils.isEmpty(CaptchaLimitingManager.getInstance().getCaptchaAppId())) {
                finish();
                return "";
            }
            content = assetContent.replace("$appid$", CaptchaLimitingManager.getInstance().getCaptchaAppId());
        }
        return content;
    }

}
