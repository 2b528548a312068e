/*
 * Error tip dialog whose picture and texts depend on an integer error type and two strings.
 * initView finds the views, fills them through showError, then sets the click listeners. onClick
 * closes the dialog, retries SDK initialisation for type 2 when a callback was given and the
 * network is up, or only logs for the help text. adjustWidth sizes the window by screen
 * orientation.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SdkInitManager;

public class ErrorExceptionTipsDialog extends BaseDialog implements View.OnClickListener {
    //关闭
    private ImageView closeImage;
    //提示图片
    private ImageView pictureImage;
    //刷新
    private ImageView refreshImage;
    //标题
    private TextView contentText;
    private TextView messageText;
    private TextView helpText;
    private int errorType;
    private Activity activity;
    private String message, detail;
    /**
     * Null when built with the four-argument constructor, which makes the refresh icon do nothing.
     */
    private IGameCallBack<String> callback;

    public ErrorExceptionTipsDialog(Activity context, int errorType, String content, String detail) {
        super(context, "ErrorExceptionTipsDialog");
        this.activity = context;
        this.errorType = errorType;
        this.message = content;
        this.detail = detail;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    public ErrorExceptionTipsDialog(Activity context, int errorType, String content, String detail, IGameCallBack<String> callBack) {
        super(context, "ErrorExceptionTipsDialog");
        this.activity = context;
        this.errorType = errorType;
        this.message = content;
        this.detail = detail;
        this.callback = callBack;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    @Override
    public void initView() {
        closeImage = findViewId("error_message_close_img");
        pictureImage = findViewId("error_message_pic_img");
        refreshImage = findViewId("error_message_refresh_img");
        contentText = findViewId("error_message_content_tv");
        messageText = findViewId("error_message_tv");
        helpText = findViewId("error_message_help_tv");
        //显示
        showError(errorType, message, detail);
        // Listeners are set only after showError, which needs every view above already found.
        closeImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void adjustWidth(Activity c) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Portrait uses the full display width and landscape half of it. Integer arithmetic
        // truncates, so a 2400 px or a 2401 px width both give 1200.
        if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            layoutParams.width = c.getResources().getDisplayMetrics().widthPixels;
        } else {
            layoutParams.width = c.getResources().getDisplayMetrics().widthPixels * 1 / 2;
        }
        getWindow().setAttributes(layoutParams);
    }

    private void showError(int errorType, String errorMessage, String errorDetail) {
        // Types 1 to 3 get their own pictures, while 4 and every other value share the generic
        // one. Only type 2 reveals the refresh icon.
        if (1 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_realname_exception"));
        } else if (2 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_network_exception"));
            refreshImage.setVisibility(View.VISIBLE);
        } else if (3 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_pay_exception"));
        } else if (4 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        } else {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        }
        // Both strings must be non-empty; if either is missing, neither is set and the layout's
        // texts remain.
        if (!TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorDetail)) {
            contentText.setText(errorMessage);
            messageText.setText(errorDetail);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            DialogManager.getInstance().finishDialog(ErrorExceptionTipsDialog.this, "ErrorExceptionTipsDialog");
        }

        // Refresh acts only for type 2 with a callback. It passes that callback to
        // SdkInitManager.init and leaves this dialog open.
        if (view == refreshImage) {
            if (2 == errorType) {
                if (null != callback) {
                    if (AndroidSystemUtils.isNetworkConnected(activity)) {
                        SdkInitManager.init(activity, false, callback);
                    } else {
                        toast(activity.getString(findStringId("network_disconnect_tips")));
                    }
                }
            }
        }

        if (view == helpText) {
            LogUtils.d("功能还在开发中...");
        }
    }
}
