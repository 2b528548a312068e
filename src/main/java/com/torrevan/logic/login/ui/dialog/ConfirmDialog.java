/*
 * Two-button confirmation dialog. Each button records a click event tagged with the current user
 * id, asks DialogManager to close the dialog, then calls the matching method of the optional
 * ConfirmListener.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    //取消按钮
    private Button cancelButton;
    //确定按钮
    private Button confirmButton;
    private final Activity activity;
    /**
     * Null when built with the one-argument constructor; then both buttons only record the click
     * and close.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    public ConfirmDialog(@NonNull Activity context) {
        super(context, "ConfirmDialog");
        this.activity = context;
        setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
    }

    public ConfirmDialog(@NonNull Activity context, ConfirmListener listener) {
        super(context, "ConfirmDialog");
        this.activity = context;
        setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
        this.listener = listener;
    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_confirm_dialog_cancel_btn");
        confirmButton = findViewId("edf_confirm_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference against the views found in initView, so initView must
        // have run before any click.
        if (view == cancelButton) {
            CommonUtils.doPointClickData(activity, "13_011_click", null, String.valueOf(LoginSessionState.userId));
            //关闭窗口
            DialogManager.getInstance().finishDialog(ConfirmDialog.this, "ConfirmDialog");
            // The listener is called only after the dialog has been handed to DialogManager to
            // finish.
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view == confirmButton) {
            CommonUtils.doPointClickData(activity, "13_010_click", null, String.valueOf(LoginSessionState.userId));
            DialogManager.getInstance().finishDialog(ConfirmDialog.this, "ConfirmDialog");
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }
}
