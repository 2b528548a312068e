/*
 * Shows a dialog that cannot be cancelled, whose HTML text is chosen by the int "DialogType"
 * argument: 1 loads the "UnderAgeNonGameHours" text and 2 loads the "UnderAgeExpires" text. The
 * back key is swallowed, so the switch-account button is the only way out. That button reports a
 * result code and title to the anti-addiction callback, then dismisses the dialog.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import wendu.dsbridge.DWebView;

public class ChildLimit extends DialogFragment implements View.OnClickListener {

    private Context context;
    DWebView contentWebView;
    Button switchAccountButton;
    /**
     * Set only in onClick for dialogType 1 or 2; any other type reports 0 and null on a first
     * click.
     */
    int resultCode;
    String titleText;
    private ImageView logoView;
    TextView titleView;
    TextView messageView;
    int dialogType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which the DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Touch outside and the back key no longer dismiss; the key listener below also consumes
        // back presses.
        getDialog().setCancelable(false);
        // Kept for onClick, which does nothing until this is set.
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_child"), container, false);
        contentWebView = view.findViewById(GetResUtils.getId(context, "addction_content"));
        // Fixes the HTML at 100% so the system font scale does not resize it.
        contentWebView.getSettings().setTextZoom(100);

        // The default result is false, so links open inside this web view rather than in another
        // app.
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        switchAccountButton = view.findViewById(GetResUtils.getId(context, "addction_switchAccount"));
        switchAccountButton.setOnClickListener(this);
        // Needs arguments set before show; a missing key reads as 0, which matches neither branch,
        // so nothing is loaded.
        dialogType = getArguments().getInt("DialogType");
        loadContent(dialogType);
        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag;
                // Returning true consumes the back key, and every other key passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flag = true;
                } else {
                    flag = false;
                }
                return flag;
            }
        });

        logoView = view.findViewById(GetResUtils.getId(context, "addction_logo"));
        // Read each time the view is created, so changing the flag later affects only new dialogs.
        if (Constant.isShowLogo) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * For type 1 or 2, loads that text, or hides the web view and returns if it is null or empty;
     * other types leave the view untouched.
     */
    public void loadContent(int dialogType) {
        //未成年人非游戏时段
        if (1 == dialogType) {
            String underAgeNonGameHours = ParseTextUtils.getRealNameText(context, "UnderAgeNonGameHours");
            if (TextUtils.isEmpty(underAgeNonGameHours)){
                contentWebView.setVisibility(View.GONE);
                return;
            }
            // A null base URL and history URL load the string as UTF-8 HTML with no origin of its
            // own.
            contentWebView.loadDataWithBaseURL(null, underAgeNonGameHours, "text/html", "utf-8", null);
        }
        //未成年人时长到期
        if (2 == dialogType) {
            String underAgeExpires = ParseTextUtils.getRealNameText(context, "UnderAgeExpires");
            if (TextUtils.isEmpty(underAgeExpires)){
                contentWebView.setVisibility(View.GONE);
                return;
            }
            contentWebView.loadDataWithBaseURL(null, underAgeExpires, "text/html", "utf-8", null);
        }
    }


    @Override
    public void onClick(View view) {
        if (context == null) {
            return;
        }

        // switchAccountButton is the only view with this listener, so this branch runs on every
        // click.
        if (view == switchAccountButton) {
            if (1 == dialogType) {
                resultCode = 201;
                titleText = GetResUtils.getString(context, "antiaddiction_unage_title");
            } else if (2 == dialogType) {
                resultCode = 202;
                titleText = GetResUtils.getString(context, "antiaddiction_unage_limit");
            }
            // For example, type 2 reports 202 with the "antiaddiction_unage_limit" string.
            AntiAddictionManager.getInstance().getAntiCallback().state(resultCode,titleText);
        }

        dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Unlike commit, this does not throw once the host has saved its state, but the dialog is
        // not restored afterwards.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
