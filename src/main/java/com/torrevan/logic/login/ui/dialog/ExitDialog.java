/*
 * Exit confirmation dialog. Cancel only dismisses it. Confirm clears anti-addiction data, resets
 * the login session and reports a privacy-agreement rejection event, then ends the process after a
 * 500 ms delay.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    Button cancelButton;
    Button confirmButton;

    public ExitDialog(@NonNull Activity context) {
        super(context, "ExitDialog");
        this.activity = context;
        setLayoutByName("edf_exit_dialog", "edf_exit_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by ids looked up by resource name, not by the fields set in
        // initView.
        if (v.getId() == GetResUtils.getId(activity, "edf_exit_cancel_btn")) {
            dismiss();
        } else if (v.getId() == GetResUtils.getId(activity, "edf_exit_confirm_btn")) {
            AntiAddictionManager.getInstance().clear(activity);
            LoginSessionState.resetLoginState();
            AliSLS.aliYunSls_privacyAgreementReject(activity, new HashMap<>());
            exitApp();
        }
    }

    private void exitApp() {
        // The Thread object serves only as a Runnable: its run method executes on the current
        // thread's looper after 500 ms, and System.exit(0) then ends the whole process.
        new Handler().postDelayed(new Thread() {
            public void run() {
                super.run();
                //退出程序
                System.exit(0);
            }
        }, 500);
    }

    /**
     * 打开网页
     */
    private void openWebPage(String url) {
        // Opens WebManagerCenterActivity with the address passed in the "loadUrl" extra.
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_exit_cancel_btn");
        confirmButton = findViewId("edf_exit_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
