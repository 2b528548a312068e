/*
 * Shows a payment-limit tip. The dialog loads the given HTML into a DWebView, and any link
 * followed inside that HTML opens a PayDetailsDialog. The confirm button closes the dialog and, if
 * AntiAddictionManager holds a time-limit pay callback, reports state 9010 with the message 支付受限
 * to it.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

import wendu.dsbridge.DWebView;

public class TimeLimitPayTipsDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private TextView contentView;
    private TextView titleView;
    private DWebView webView;

    /**
     * 上下文
     */
    private Activity activity;
    private int tipCode;
    private String htmlContent;

    public TimeLimitPayTipsDialog(Activity activity, String htmlContent, int tipCode) {
        super(activity, "TimeLimitPayTipsDialog");
        this.activity = activity;
        this.htmlContent = htmlContent;
        this.tipCode = tipCode;
        setLayoutByName("time_limit_pay_tips", "time_limit_pay_tips");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        titleView = findViewId("pay_tips_title");
        contentView = findViewId("pay_tips_content");
        confirmButton = findViewId("pay_tips_all_btn");
        confirmButton.setOnClickListener(this);
        webView = findViewId("pay_tips_content_webview");
        LogUtils.d("contentStr ==" + htmlContent);
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        // Fixing text zoom at 100 keeps the system font-size setting from scaling the HTML tip.
        webView.getSettings().setTextZoom(100);
        // Returning true stops every link from loading in the WebView, so the tip stays on screen.
        // The URL is only logged, so any link opens the same PayDetailsDialog with an empty second
        // argument.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url == " + url);
                PayDetailsDialog payDetailsDialog = new PayDetailsDialog(activity, "");
                payDetailsDialog.show();
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is given this listener. The dialog is dismissed before the
        // callback runs, and the null check lets it close even when no callback is registered.
        if (v == confirmButton) {
            dismiss();
            if (AntiAddictionManager.getInstance().getTimeLimitPayCallBack() != null) {
                LogUtils.e("EDF", "getTimeLimitPayCallBack 支付受限");
                AntiAddictionManager.getInstance().getTimeLimitPayCallBack().state(9010, "支付受限");
            }
        }
    }
}
