/*
 * Shows the code-entry page for one phone number. It parses the number and mode from JSON
 * arguments, starts a 60-second resend countdown, and submits the finished input as either a phone
 * login or a phone binding. The resend label doubles as the resend button and cannot be clicked
 * while the timer ticks; a resend reply of 2 restarts the timer. Submission results come back
 * through resultCallback. In landscape, the window's bottom padding is animated while the keyboard
 * is up.
 */
package com.torrevan.logic.login.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.PassInputCallback;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeView extends LinearLayout implements View.OnClickListener {

    private String phoneNumber;
    /**
     * True only for argument type 14, which makes submitCode bind the phone instead of logging in.
     * It is false for type 1 and stays false for any other value.
     */
    private boolean bindMode;
    private TextView phoneText, sendCodeView, needHelpView;
    private PassView passView;
    private CodeCountDownTimer countDownTimer = null;
    /**
     * 60 000 ms, used for the first countdown and for every restarted one.
     */
    private long countDownMillis = 60l * 1000;
    private Context context;

    public CheckCodeView(Context context, String arguments) {
        super(context);
        //加载本地布局
        View view = LayoutInflater.from(context)
                .inflate(GetResUtils.getLayoutId(context, "edf_login_verification_code_dialog"), null, false);
        this.context = context;
        // Arguments are parsed before initViews because the phone label reads phoneNumber.
        parseArguments(arguments);
        initViews(view, context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void parseArguments(String arguments) {
        //解析参数
        try {
            // Invalid JSON leaves phoneNumber null, and a missing key gives an empty string. In
            // either case the phone label is left unset.
            JSONObject obj = new JSONObject(arguments);
            //注册模式下的验证码
            int type = obj.optInt("type");
            if (14 == type) {
                bindMode = true;
            } else if (1 == type) {
                bindMode = false;
            }
            phoneNumber = obj.optString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view, Context context) {
        // Everything sits in one try block, so a missing view stops the remaining steps, including
        // the countdown start.
        try {
            //加载控件
            phoneText = view.findViewById(GetResUtils.getId(this.context, "verification_code_phone"));
            sendCodeView = view.findViewById((GetResUtils.getId(this.context, "verification_code_time")));
            sendCodeView.setOnClickListener(this);
            //设置文字
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneText.setText(String.format(this.context.getResources().getString(GetResUtils.getStringId(this.context, "login_send_code_phone")), phoneNumber));
            }

            //初始化输入框及监听
            passView = view.findViewById(GetResUtils.getId(this.context, "verification_code_pass_view"));
            bindPassViewListener();

            //初始化点击帮助及监听
            needHelpView = view.findViewById(GetResUtils.getId(this.context, "verification_code_need_help"));
            needHelpView.setOnClickListener(this);

            //开放版本隐藏帮助入口
            if (AssetsUtils.getOpenEdition(this.context)) {
                needHelpView.setVisibility(View.INVISIBLE);
            }else{
                needHelpView.setVisibility(View.VISIBLE);
            }

            //倒数
            countDownTimer = new CodeCountDownTimer(sendCodeView, countDownMillis, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeView) {
            sendVerifyCode();
            return;
        }

        if (view == needHelpView) {
            CommonUtils.doPointClickData(context, "3_005_click", null, String.valueOf(LoginSessionState.userId));
            CaptchaLimitingManager.getInstance().toWebServer(context);
            return;
        }


    }

    private void sendVerifyCode() {
        // The request always uses the LOGIN purpose. Only reply code 2 restarts the countdown;
        // other codes leave the label as onFinish left it.
        SendVerifyCode request = new SendVerifyCode("LOGIN", phoneNumber);
        CommonUtils.doPointClickData(context, "3_003_click", null, String.valueOf(LoginSessionState.userId));
        LoginRequests.sendVerifyCode(context, request, 2, new ResultCallback() {
            @Override
            public void onResult(int code) {
                //结果为2时重新开始倒数
                if (2 == code) {
                    restartCountDown();
                }
            }
        });
    }


    private void bindPassViewListener() {
        passView.setOnFinishInput(new PassInputCallback() {
            @Override
            public void onKeyboardShown() {

                // Runs only in landscape with an Activity context. The decor view's bottom padding
                // animates to 150 dp over 200 ms.
                if (LoginUtils.isLandscape(context) && context instanceof Activity) {
                    Activity hostActivity = (Activity) context;
                    // ObjectAnimator maps the property name Padding to PaddingTarget.setPadding
                    // and getPadding by reflection. With a single target value, it reads the start
                    // value from getPadding.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTarget(hostActivity.getWindow().getDecorView()), "Padding", new int[]{(int) LoginUtils.dipToPx(hostActivity, 150.0F)});

                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }

            @Override
            public void onKeyboardDismissed() {
                if (LoginUtils.isLandscape(context) && context instanceof Activity) {
                    Activity hostActivity = (Activity) context;
                    // Animates the bottom padding back to 0 over the same 200 ms.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTarget(hostActivity.getWindow().getDecorView()), "Padding", new int[]{(int) LoginUtils.dipToPx(hostActivity, 0.0F)});

                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }

            @Override
            public void onInputFinished() {
                submitCode();
            }
        });
    }

    private void submitCode() {
        String code = passView.getStrPassword();

        // With no network, the entered code stays in the box and nothing is sent.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return;
        }

        if (bindMode) {
            LoginRequests.bindPhone(context, phoneNumber, code, resultCallback);
            return;
        }

        LoginRequests.loginByPhoneCode(context, phoneNumber, code, resultCallback);


    }

    private void clearPassword() {
        passView.clear();
    }

    /**
     * The bind and login requests share this callback: 0 clears the input, 1 stops the countdown,
     * and other codes are ignored.
     */
    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(int code) {

            switch (code) {
                case 0:
                    //清空输入框
                    clearPassword();
                    break;

                case 1:
                    cancelCountDown();
                    break;

                default:
                    break;
            }
        }
    };

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancelTimer();
            // Setting the field to null makes a second call, for example from onDetachedFromWindow
            // after a result of 1, do nothing.
            countDownTimer = null;
        }
    }

    private void restartCountDown() {
        // Restores the waiting color that onFinish replaced with yellow before a new 60-second run
        // starts.
        sendCodeView.setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_black_grey"))));
        countDownTimer = new CodeCountDownTimer(sendCodeView, countDownMillis, 1000);
        countDownTimer.start();
    }


    /**
     * An inner class so it can read context for resources. The label is held weakly, and once it
     * is cleared the next tick or finish cancels the timer.
     */
    class CodeCountDownTimer extends CountDownTimer {
        WeakReference<TextView> textRef;

        public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<>(textView);
        }

        @Override
        public void onFinish() {
            if (textRef.get() == null) {
                cancelTimer();
                return;
            }
            textRef.get().setText(GetResUtils.getStringId(context, "login_retry_send_code"));
            textRef.get().setClickable(true);//重新获得点击
            textRef.get().setBackground(null);
            textRef.get().setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textRef.get() == null) {
                cancelTimer();
                return;
            }
            textRef.get().setClickable(false);
            // Integer division floors the value: 42 500 ms left shows "42S".
            textRef.get().setText(millisUntilFinished / 1000 + "S");
        }

        public void cancelTimer() {
            cancel();
        }
    }

    /**
     * Gives ObjectAnimator an int Padding property backed by a view's bottom padding.
     */
    private static class PaddingTarget {
        private View target;

        public PaddingTarget(View target) {
            this.target = target;
        }

        // get&set方法 提供属性操作支持
        public int getPadding() {
            Log.i("LYSDK", "getPaddingBottom === " + target.getPaddingBottom());
            return target.getPaddingBottom();
        }

        public void setPadding(int value) {
            // Left, top and right padding are set to 0 on every animation step.
            target.setPadding(0, 0, 0, value);
            Log.i("LYSDK", "sePadding === ");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.doPointClickData(context, "3_000_view", null, String.valueOf(LoginSessionState.userId));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A removed page is never attached again (LoginViewManager builds a new one).
        cancelCountDown();
        CommonUtils.doPointClickData(context, "3_000_exit", null, String.valueOf(LoginSessionState.userId));
    }

    /**
     * Carries an integer result code, and each implementation decides what the values mean.
     */
    public interface ResultCallback {
        void onResult(int code);
    }
}
