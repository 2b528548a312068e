/*
 * Final step of email sign-up: the user enters a password twice, and on a match the form is hidden
 * and a success panel shown. initView finds the views, hides the logo when
 * LoginSessionState.showLogo is false and puts the email into the tips text. onClick handles
 * close, the two show/hide toggles and the confirm button. Each toggle flips its own flag, then
 * togglePasswordVisibility sets the field's transformation and icon to match.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.LoginSessionState;

public class EmailSetPasswordDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    //关闭
    private ImageView closeButton;
    //logo
    private ImageView logoImage;
    //提示语
    private TextView tipsText;
    //密码布局
    private LinearLayout passwordLayout;
    //确定密码布局
    private LinearLayout confirmLayout;
    //成功
    private LinearLayout successLayout;
    //成功图片
    private ImageView successImage;
    //成功文字
    private TextView successText;
    //密码
    private EditText passwordInput;
    //确定密码
    private EditText confirmInput;
    //密码可见按钮
    private ImageView passwordVisibility;
    //确定密码可见按钮
    private ImageView confirmVisibility;
    //完成注册
    private Button confirmButton;
    private String email;
    /**
     * Both flags start true, but initView applies no transformation, so the first tap on a toggle
     * sets false and masks that field.
     */
    private boolean passwordVisible = true;
    private boolean confirmVisible = true;

    public EmailSetPasswordDialog(@NonNull Activity context, String email) {
        super(context, "LoginEmailSettingPsdDialog");
        this.activity = context;
        this.email = email;
        setLayoutByName("edf_login_email_setting_psd", "edf_login_email_setting_psd");
    }


    @Override
    public void onClick(View view) {
        // Close asks DialogManager to finish every dialog, not only this one.
        if (view == closeButton) {
            DialogManager.getInstance().finishAllDialog();
        }
        if (view == passwordVisibility) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility(passwordVisible, passwordInput, passwordVisibility);
        }
        if (view == confirmVisibility) {
            confirmVisible = !confirmVisible;
            togglePasswordVisibility(confirmVisible, confirmInput, confirmVisibility);
        }
        if (view == confirmButton) {
            // Both entries are trimmed first, so whitespace-only input counts as empty and " abc"
            // matches "abc".
            String psd = passwordInput.getText().toString().trim();
            String confirmPsd = confirmInput.getText().toString().trim();
            if (!TextUtils.isEmpty(psd) && !TextUtils.isEmpty(confirmPsd)) {
                // The empty check comes first: if either field is empty, the not-null toast shows
                // even when the two differ.
                if (psd.equals(confirmPsd)) {
                    // On a match, only the hint and the password rows are hidden and the button is
                    // relabelled; the inputs keep their text.
                    hideForm();
                    successLayout.setVisibility(View.VISIBLE);
                    confirmButton.setText(activity.getString(findStringId("login_login_game")));
                } else {
                    toast(activity.getString(findStringId("login_password_not_equal_tips")));
                }
            } else {
                toast(activity.getString(findStringId("login_password_not_null_tips")));
            }
        }
    }

    /**
     * true shows plain text with the visible icon; false masks the field with
     * PasswordTransformationMethod and shows the invisible icon.
     */
    private void togglePasswordVisibility(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(findDrawableId("login_password_visible"));
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(findDrawableId("login_password_invisible"));
        }
    }

    @Override
    public void initView() {
        // A missing view is logged and swallowed, which leaves that field and every later one
        // null.
        try {
            closeButton = findViewId("login_close_image");
            closeButton.setOnClickListener(this);
            logoImage = findViewId("login_logo_img");
            if (!LoginSessionState.showLogo) {
                logoImage.setVisibility(View.GONE);
            }
            tipsText = findViewId("email_setting_psd_tips");
            if (!TextUtils.isEmpty(email)) {
                tipsText.setText(String.format(activity.getResources().getString(findStringId("login_input_email_psd_tips")), email));
            }
            passwordLayout = findViewId("email_setting_psd_ll");
            confirmLayout = findViewId("email_setting_confirm_psd_ll");
            passwordInput = findViewId("email_setting_psd");
            confirmInput = findViewId("email_setting_confirm_psd");
            passwordVisibility = findViewId("email_setting_psd_visible");
            passwordVisibility.setOnClickListener(this);
            confirmVisibility = findViewId("email_setting_psd_confirm_visible");
            confirmVisibility.setOnClickListener(this);
            successLayout = findViewId("email_setting_success_ll");
            successImage = findViewId("email_setting_success_iv");
            successText = findViewId("email_setting_success_tv");
            confirmButton = findViewId("email_setting_success_confirm");
            confirmButton.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.d(e);
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    //隐藏表单
    private void hideForm() {
        // Hides the hint and both password rows; the caller makes the success layout visible
        // separately.
        tipsText.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
    }

}
