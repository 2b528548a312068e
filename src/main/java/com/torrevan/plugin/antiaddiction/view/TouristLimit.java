/*
 * Shows a dialog fragment that cannot be dismissed by back or by touching outside, with HTML text
 * chosen by the DialogType argument. Type 1 shows a close button and a tip with the remaining time
 * filled in, while type 2 shows a time-window tip without a close button. The real-name button
 * starts the real-name flow, and the switch-account button reports a state code chosen by the type
 * to the anti-addiction callback. Every click then dismisses the dialog. show adds the fragment
 * and commits, allowing state loss.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.LimitDialogs;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import wendu.dsbridge.DWebView;

public class TouristLimit extends DialogFragment implements View.OnClickListener {
    ImageView closeButton;
    DWebView contentWebView;
    Button realNameButton, switchAccountButton;
    private Context context;
    int dialogType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches and cancel are disabled, and the key listener below also consumes back,
        // so only the buttons can close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_tourist"), container, false);
        closeButton = view.findViewById(GetResUtils.getId(context, "addiction_close"));
        contentWebView = view.findViewById(GetResUtils.getId(context, "addction_content"));
        contentWebView.getSettings().setTextZoom(100);
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        realNameButton = view.findViewById(GetResUtils.getId(context, "addiction_realName"));
        realNameButton.setOnClickListener(this);
        switchAccountButton = view.findViewById(GetResUtils.getId(context, "addction_switchAccount"));
        switchAccountButton.setOnClickListener(this);
        Bundle bundle=getArguments();
        // Arguments must carry DialogType. A missing key reads as 0, which matches neither branch
        // and leaves the web view empty.
        dialogType = bundle.getInt("DialogType");
        loadContentForType(dialogType);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    private void loadContentForType(int dialogType) {
        //  1: 还剩10分钟    2: 时段提示
        if (1 == dialogType) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
            String content = ParseTextUtils.getRealNameText(context, "NoRealNameTipsRemaining10Minutes");
            if (TextUtils.isEmpty(content)) {
                // Empty text hides the web view, while the buttons stay usable.
                contentWebView.setVisibility(View.GONE);
                return;
            }
            if (content.contains("${remainTime}")) {
                // The placeholder is replaced with REMAIN_TIME divided by 60 in integer math; for
                // example, 659 becomes "10".
                content = content.replace("${remainTime}", String.valueOf(Constant.REMAIN_TIME / 60));
                contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else {
                contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
        if (2 == dialogType) {
            // Type 2 hides the close button, so the user has to choose between real name and
            // switching account.
            closeButton.setVisibility(View.GONE);
            String content = ParseTextUtils.getRealNameText(context, "NoRealNameTips");
            if (TextUtils.isEmpty(content)) {
                contentWebView.setVisibility(View.GONE);
                return;
            }
            contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * These are fields, so with a dialogType other than 1 or 2 the switch-account report reuses
     * the previous values, which start as 0 and null.
     */
    int stateCode;
    String stateMessage;

    @Override
    public void onClick(View view) {
        if (context == null) {
            return;
        }
        if (view == realNameButton) {
            CommonUtils.doPointClickData(context, "11_001_click", null, Constant.USERID);
            // Starting the real-name flow reports no state; the dialog is then dismissed, as on
            // every click.
            LimitDialogs.startRealName(context);
        }
        if (view == switchAccountButton) {
            if (1 == dialogType) {
                stateCode = 203;
                stateMessage = GetResUtils.getString(context, "antiaddiction_tourist_limit_10");
            } else if (2 == dialogType) {
                stateCode = 204;
                stateMessage = GetResUtils.getString(context, "antiaddiction_tourist_limit_timesup");
            }
            CommonUtils.doPointClickData(context, "11_002_click", null, Constant.USERID);
            // The state code is 203 for type 1 and 204 for type 2, each paired with the matching
            // string.
            AntiAddictionManager.getInstance().getAntiCallback().state(stateCode, stateMessage);
        }
        // Every click ends here, including the close button, whose only action is this dismiss.
        dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction fragmentTransaction=manager.beginTransaction();
        fragmentTransaction.add(this,tag);
        // commitAllowingStateLoss lets the dialog show even after the host's state has been saved,
        // though the fragment is then not restored with that state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
