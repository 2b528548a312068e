/*
 * Shows a dialog that renders the charge-limit tip text as HTML in a web view, with a back button
 * that dismisses it. The constructor only stores the activity and names the layout. initView binds
 * the views, and initData then fills the web view, so initData needs initView to have run first.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

public class PayDetailsDialog extends BaseDialog implements View.OnClickListener {
    private ImageView backButton;
    private Activity activity;
    private String tipText;

    private TextView titleView, contentView;
    private WebView tipsWebView;

    public PayDetailsDialog(Activity activity, String tip) {
        super(activity, "TimeLimitDetailsDialog");
        this.activity = activity;
        this.tipText = tip;
        setLayoutByName("time_limit_pay_details", "time_limit_pay_details");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener, so it is the only click
        // handled.
        if (v == backButton) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        backButton = findViewId("pay_details_back");
        backButton.setOnClickListener(this);
        titleView = findViewId("pay_details_title");
        contentView = findViewId("pay_details_content");
        tipsWebView = findViewId("pay_tips_details_content");
    }

    @Override
    public void initData() {
        String content = ParseTextUtils.getRealNameText(activity, "ChargeLimitTip");
        // When the tip text is empty, nothing is loaded and the web view stays blank.
        if(TextUtils.isEmpty(content)) return;
        tipsWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // A text zoom of 100 keeps the page text at its authored size, whatever the system font
        // scale is.
        tipsWebView.getSettings().setTextZoom(100);
    }
}
