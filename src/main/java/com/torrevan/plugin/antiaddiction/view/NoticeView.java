/*
 * Shows a notice dialog that cannot be cancelled, with three clickable views, picked by the int
 * "TipsType" argument. Type 1 loads the "NoRealNameTips" text and hides the close icon, while type
 * 2 loads the "ChargeLimitTipsNoRealName" text and shows it. The "now" button opens the real-name
 * flow through LimitDialogs. The "later" button reports code 208 only for type 1. Every click
 * dismisses the dialog, the back key is swallowed, and show commits allowing state loss.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.LimitDialogs;

import wendu.dsbridge.DWebView;

public class NoticeView extends DialogFragment implements View.OnClickListener {
    private Context context;
    private DWebView contentWebView;
    private ImageView closeView;
    private Button laterButton;
    private Button nowButton;

    /**
     * Read once in onCreateView and reused by onClick to pick the callback.
     */
    private int tipsType;

    /**
     * Stays null for any type other than 1 or 2, so no content is loaded.
     */
    private String tipsText;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        context = getDialog().getContext();
        View view = inflater.inflate(GetResUtils.getLayoutId(context, "antiaddiction_container"), container, false);

        contentWebView = view.findViewById(GetResUtils.getId(context, "addction_content_web"));
        closeView = view.findViewById(GetResUtils.getId(context, "addction_content_close"));
        laterButton = view.findViewById(GetResUtils.getId(context, "addction_later"));
        nowButton = view.findViewById(GetResUtils.getId(context, "addction_now"));

        closeView.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);

        // A missing key reads as 0, which loads no text and leaves the close icon at its layout
        // default visibility.
        tipsType = getArguments().getInt("TipsType");
        loadContent(tipsType);

        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    flag = true;
                } else {
                    flag = false;
                }
                return flag;
            }
        });

        return view;
    }

    public void loadContent(int tipsType) {
        if (1 == tipsType) {
            tipsText = ParseTextUtils.getRealNameText(context, "NoRealNameTips");
            closeView.setVisibility(View.GONE);
            TextUtils.isEmpty(Constant.USERID);
        }
        if (2 == tipsType) {
            tipsText = ParseTextUtils.getRealNameText(context, "ChargeLimitTipsNoRealName");
            closeView.setVisibility(View.VISIBLE);
        }

        // Null or empty text leaves the web view blank but visible, whereas ChildLimit hides it.
        if (!TextUtils.isEmpty(tipsText)) {
            contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            contentWebView.loadDataWithBaseURL(null, tipsText, "text/html", "utf-8", null);
            // Fixes the text at 100% regardless of the system font scale.
            contentWebView.getSettings().setTextZoom(100);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == nowButton) {
            if (1 == tipsType) {
            } else if (2 == tipsType) {

            }
            // Runs for either type, using the context captured in onCreateView.
            LimitDialogs.startRealName(context);
        }
        if (view == laterButton) {
            if (1 == tipsType) {
                // Code 208 goes with the "login_success" string, so for type 1 "later" reports
                // login as done without real-name checks.
                AntiAddictionManager.getInstance().getAntiCallback().state(208, GetResUtils.getString(context, "login_success"));
            } else if (2 == tipsType) {
            }
        }
        if (view == closeView) {
            if (1 == tipsType) {
            } else if (2 == tipsType) {
            }
        }
        // Reached on every click after any callback, so the host sees the result before the dialog
        // closes.
        dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Adding with state loss allowed lets show run after onSaveInstanceState without an
        // exception.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
