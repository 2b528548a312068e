/*
 * First step of email sign-up: the user types an email and accepts the terms, and the next button
 * opens EmailCodeInputDialog for that address. The checkbox listener keeps termsAccepted in step
 * with the box. onClick checks the terms, an empty entry and the email format in that order. Back
 * closes this dialog and close has DialogManager finish every dialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

public class EmailRegisteredDialog extends BaseDialog implements View.OnClickListener {
    //下一步
    private Button nextButton;
    //返回
    private ImageView backButton;
    //关闭
    private ImageView closeButton;
    //邮箱
    private EditText emailInput;
    //协议按钮
    private CheckBox termsCheckBox;
    //协议
    private TextView termsText;
    //隐私协议
    private TextView privacyText;
    //是否同意协议
    private boolean termsAccepted = true;
    private Activity activity;

    public EmailRegisteredDialog(@NonNull Activity context) {
        super(context, "LoginEmailRegisteredDialog");
        this.activity = context;
        setLayoutByName("edf_login_email_registered", "edf_login_email_registered");
    }


    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // The next button is handled only when isFastClick() returns true.
            if (isFastClick()) {
                String email = emailInput.getText().toString().trim();
                // Only the first failing check shows a toast: terms not accepted, then empty
                // email, then an address that AndroidSystemUtils.isEmail rejects.
                if (termsAccepted) {
                    if (!TextUtils.isEmpty(email)) {
                        if (AndroidSystemUtils.isEmail(email)) {
                            // This dialog stays open underneath the code dialog.
                            new EmailCodeInputDialog(activity, email).show();
                        } else {
                            toast(activity.getString(findStringId("login_input_email_error")));
                        }
                    } else {
                        toast(activity.getString(findStringId("login_input_email_notnull")));
                    }
                } else {
                    toast(activity.getString(findStringId("login_user_terms_tips")));
                }
            }
        }
        if (view == backButton) {
            DialogManager.getInstance().finishDialog(EmailRegisteredDialog.this, "LoginEmailRegisteredDialog");
        }
        if (view == closeButton) {
            DialogManager.getInstance().finishAllDialog();
        }
    }

    @Override
    public void initView() {
        // A missing view is logged and swallowed, which leaves that field and every later one
        // null.
        try {
            nextButton = findViewId("email_registered_next_step");
            nextButton.setOnClickListener(this);
            backButton = findViewId("login_back_image");
            backButton.setOnClickListener(this);
            closeButton = findViewId("login_close_image");
            closeButton.setOnClickListener(this);
            emailInput = findViewId("email_registered_input");
            termsCheckBox = findViewId("other_number_user_terms_cbx");
            // termsAccepted starts true, so the next button passes the terms check before the box
            // is touched; this listener overwrites it on every change.
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    termsAccepted = isChecked;
                }
            });
            termsText = findViewId("other_number_user_terms_tv");
            termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsText.setOnClickListener(this);
            privacyText = findViewId("other_number_private_agreement");
            privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyText.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.d(e);
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }
}
