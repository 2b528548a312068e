/*
 * Collects the verification code sent to an email address during sign-up and shows a resend
 * countdown. initView wires the back and close icons and shows the email in the hint text. It also
 * hooks the PassView so a completed entry opens EmailSetPasswordDialog for the same email, and
 * starts a 60-second ResendCodeTimer ticking every second. When the timer ends, the time label
 * switches to a resend prompt in the highlight color and canResend becomes true. show is
 * overridden to make the window full-screen and transparent once it appears.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.view.PassInputCallback;
import com.torrevan.logic.view.PassView;

import java.util.Timer;
import java.util.TimerTask;

public class EmailCodeInputDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    //邮箱
    private String email;
    //返回
    private ImageView backButton;
    //关闭
    private ImageView closeButton;
    //logo
    private ImageView logoImage;
    //提示语
    private TextView tipsText;
    //手机号
    private TextView phoneText;
    //时间
    private TextView timeText;
    //帮助
    private TextView helpText;
    private PassView passView;
    private boolean codeSent;
    /**
     * Countdown length in milliseconds, fixed at 60000 by the constructor and passed to
     * ResendCodeTimer in initView.
     */
    private long codeDurationMillis;
    /**
     * Set to true only by ResendCodeTimer.onFinish.
     */
    private boolean canResend;

    public EmailCodeInputDialog(@NonNull Activity context, String email) {
        super(context, "LoginEmailInputCodeDialog");
        this.codeSent = false;
        this.codeDurationMillis = 60000;
        canResend = false;
        this.activity = context;
        this.email = email;
        setLayoutByName("edf_login_verification_code_dialog", "edf_login_verification_code_dialog");
    }

    @Override
    public void onClick(View view) {
        // Back closes only this dialog; close asks DialogManager to finish every dialog.
        if (view == backButton) {
            DialogManager.getInstance().finishDialog(EmailCodeInputDialog.this, "LoginEmailInputCodeDialog");
        }
        if (view == closeButton) {
            DialogManager.getInstance().finishAllDialog();
        }

    }

    @Override
    public void initView() {
        // Any exception while finding or setting up views dismisses the dialog, and the countdown
        // is then not started.
        try {
            backButton = findViewId("verification_code_back");
            backButton.setOnClickListener(this);
            closeButton = findViewId("verification_code_close");
            closeButton.setOnClickListener(this);
            logoImage = findViewId("verification_code_logo");
            if (!LoginSessionState.showLogo) {
                logoImage.setVisibility(View.GONE);
            }
            tipsText = findViewId("verification_code_tips");
            tipsText.setText(findStringId("login_input_email_code"));
            phoneText = findViewId("verification_code_phone");
            // With a null or empty email, the label keeps its layout text.
            if (!TextUtils.isEmpty(email)) {
                phoneText.setText(String.format(activity.getResources().getString(findStringId("login_send_code_phone")), email));
            }
            timeText = findViewId("verification_code_time");
            helpText = findViewId("verification_code_need_help");
            passView = findViewId("verification_code_pass_view");
            passView.setOnFinishInput(new PassInputCallback() {
                @Override
                public void onKeyboardShown() {

                }

                @Override
                public void onInputFinished() {
                    // Opens on top of this dialog, which is not finished here.
                    new EmailSetPasswordDialog(activity, email).show();
                }

                @Override
                public void onKeyboardDismissed() {

                }
            });
            //开始布置定时器
            ResendCodeTimer resendCodeTimer = new ResendCodeTimer(codeDurationMillis, 1000);
            resendCodeTimer.start();
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 清空验证码
     */
    private void clearCode() {
        passView.clear();
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(Activity activity, EditText number) {
        number.setFocusable(true);
        number.setFocusableInTouchMode(true);
        number.requestFocus();
        // Focus is requested at once, but the soft keyboard is asked for 300 ms later from a
        // java.util.Timer task.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(number, 0);
            }
        }, 300);
    }

    @Override
    public void show() {
        // The attributes are applied after super.show(), so they replace the earlier window
        // settings. ColorDrawable(0) is a fully transparent background.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    //重新发送验证码定时器
    class ResendCodeTimer extends CountDownTimer {


        /**
         * Writes the remaining seconds into timeText on each tick and switches it to the resend
         * state on finish. It uses the outer dialog's fields, so it is created only after initView
         * has found timeText.
         */
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeText.setText("重新发送");
            timeText.setTextColor(Color.parseColor(activity.getResources().getString(findColorId("edf_color_yellow"))));
            timeText.setClickable(true);
            canResend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("test", millisUntilFinished + "---------");
            // Integer division truncates, e.g. 59400 ms left shows 59S.
            timeText.setText(millisUntilFinished / 1000 + "S");
        }
    }


}
