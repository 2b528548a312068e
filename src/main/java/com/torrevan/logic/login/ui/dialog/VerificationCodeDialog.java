/*
 * Collects a phone verification code in either a bind-phone or a phone-login flow, chosen from the
 * JSON passed to the constructor. initView wires the views and starts a 60-second countdown on the
 * time label. When the PassView reports full input, verifyCode sends the code to the bind or login
 * request with codeCallback, which dismisses on success and clears the input on failure. Tapping
 * the label after the countdown ends resends the code and restarts the timer, while back and close
 * leave through the login or bind-phone paths.
 */
package com.torrevan.logic.login.ui.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.PassInputCallback;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;

    private ImageView backView;
    private ImageView closeView;
    private TextView phoneText;
    private TextView timeText;
    private TextView needHelpText;

    private ImageView logoView;
    /**
     * Timer that drives the resend label; restartTimer replaces it and cancelTimer nulls it.
     */
    private CodeCountDownTimer countDownTimer=null;

    private PassView passView;

    private boolean bindMode;
    private String phoneNumber;

    /**
     * When true the close icon is made invisible, and the flag is passed on to startBindPhone when
     * going back in bind mode.
     */
    private boolean closeHidden=false;
    /**
     * 60000 ms counted in one-second steps; onTick shows whole seconds left, e.g. 59400 / 1000 =
     * 59, shown as "59S".
     */
    private long countdownMillis=60*1000;

    public VerificationCodeDialog(Activity context,String params,boolean hiddenClose) {
        super(context,"VerificationCodeDialog");
        activity=context;
        this.closeHidden=hiddenClose;
        parseParams(params);
        setLayoutByName("edf_login_verification_code_dialog2",
                "edf_login_verification_code_dialog2");
    }

    /**
     * Type 14 selects the bind-phone flow and type 1 selects login. Any other type, or malformed
     * JSON, leaves bindMode false. If the JSON fails to parse, phoneNumber stays null.
     */
    private void parseParams(String paramsJson){
        try {
            JSONObject json = new JSONObject(paramsJson);
            int type = json.optInt("type");
            if (type == 14) {
                bindMode = true;
            }else if(type == 1) {
                bindMode = false;
            }
            // optString yields an empty string when the key is absent, and initView then skips
            // filling the phone text.
            phoneNumber = json.optString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        // Back returns to the screen for the current mode: the bind-phone screen or the login
        // activity.
        if(view==backView){
            dismiss();
            if(bindMode){
                //send to bind phone view
                LoginManager.getInstance().startBindPhone(activity, closeHidden);
            }else{
                //send to login view
                LoginViewManager.getInstance().openLoginActivity(activity, 1);
            }
        }else if(view==closeView){
            // Close notifies at most one login listener. It prefers the callback handler's
            // onCancel and uses the login callback's failure only when there is no handler and the
            // dialog is in login mode. Any bind-phone callback is also told of the cancel with -2,
            // before the login views exit.
            if(LoginManager.getInstance().getLoginCallbackHandler() != null){
                LoginManager.getInstance().getLoginCallbackHandler().onCancel();
            }else if(LoginManager.getInstance().getLoginCallBack() != null && !bindMode){
                LoginManager.getInstance().getLoginCallBack().onFailure(-1, GetResUtils.getString(activity,"login_failure"));
            }
            if(LoginManager.getInstance().getBindPhoneCallBack()!=null){
                LoginManager.getInstance().getBindPhoneCallBack().onFailure(-2,activity.getString(GetResUtils.getStringId(activity,"edf_exit_cancel")));
            }
            LoginViewManager.getInstance().exitLogin();
            dismiss();
        }else if(view==timeText){
            //send verify code
            sendCode();
        }else if(view==needHelpText){
            CommonUtils.doPointClickData(activity,"3_005_click",null,String.valueOf(LoginSessionState.userId));
            CaptchaLimitingManager.getInstance().toWebServer(activity);
        }
    }

    
    /**
     * Sends a tracking event and a new code request; only a result of 2 restarts the countdown,
     * and other results leave the label as it is.
     */
    private void sendCode() {
        SendVerifyCode request = new SendVerifyCode("LOGIN", phoneNumber);
        CommonUtils.doPointClickData(activity,"3_003_click",null,String.valueOf(LoginSessionState.userId));
        LoginRequests.sendVerifyCode(activity,request, 2, new CheckCodeView.ResultCallback() {
            @Override
            public void onResult(int errCode) {
                if(2==errCode){
                    restartTimer();
                }
            }
        });

    }

    /**
     * A failed lookup in this block stops the rest of the setup, including the timer start, and is
     * only printed.
     */
    @Override
    public void initView() {
        try{
            backView=findViewById(GetResUtils.getId(activity,"edf_login_title_back"));
            closeView=findViewById(GetResUtils.getId(activity,"edf_login_title_close"));
            logoView=findViewById(GetResUtils.getId(activity,"edf_login_title_logo"));
            backView.setOnClickListener(this);
            closeView.setOnClickListener(this);

            backView.setVisibility(View.VISIBLE);
            if(LoginSessionState.showLogo){
                logoView.setVisibility(View.VISIBLE);
            }else{
                logoView.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if(closeHidden){
                closeView.setVisibility(View.INVISIBLE);
            }

            phoneText=findViewById(GetResUtils.getId(activity,"verification_code_phone"));
            timeText=findViewById(GetResUtils.getId(activity,"verification_code_time"));
            timeText.setOnClickListener(this);

            if(!TextUtils.isEmpty(phoneNumber)){
                String str = String.format(activity.getResources().getString(GetResUtils.getStringId(activity,"login_send_code_phone")),phoneNumber);
                phoneText.setText(str);
            }

            passView=findViewById(GetResUtils.getId(activity,"verification_code_pass_view"));
            setupPassInput();

            needHelpText = findViewById(GetResUtils.getId(activity,"verification_code_need_help"));
            needHelpText.setOnClickListener(this);
            // The help link is hidden, keeping its space, when AssetsUtils reports the open
            // edition.
            if(AssetsUtils.getOpenEdition(activity)){
                needHelpText.setVisibility(View.INVISIBLE);
            }else{
                needHelpText.setVisibility(View.VISIBLE);
            }

            // The first countdown starts as soon as the views are set up, without this dialog
            // sending a code.
            countDownTimer=new CodeCountDownTimer(timeText,countdownMillis,1000);
            countDownTimer.start();
            LogUtils.i("VerificationCodeDialog initView");
        }catch (Exception e) {
           e.printStackTrace();
        }

    }

    @Override
    public void initData() {

    }

    /**
     * setPadding zeroes left, top and right padding. The wrapped view ends up with bottom
     * padding only.
     */
    private static class PaddingTarget {

        private View view;

        public PaddingTarget(View view) {
            this.view = view;
        }

        public int getPadding() {
            Log.i("LYSDK","getPaddingBottom === " + view.getPaddingBottom());
            return view.getPaddingBottom();
        }

        public void setPadding(int padding) {
            view.setPadding(0, 0, 0, padding);
            Log.i("LYSDK","sePadding === ");
        }
    }

    private void setupPassInput(){
        passView.setOnFinishInput(new PassInputCallback() {

            @SuppressLint("ObjectAnimatorBinding")
            @Override
            public void onKeyboardShown() {
                // Runs only in landscape. It animates toward 150 dp converted to px over 200 ms,
                // and onKeyboardDismissed animates back to 0.
                if (LoginUtils.isLandscape(activity)) {
                    // With a single value given, ObjectAnimator reads the start value through
                    // getPadding, so the decor view's bottom padding animates from its current
                    // value.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTarget(activity.getWindow().getDecorView()), "Padding",
                            (int) LoginUtils.dipToPx(activity, 150));
                    objectAnimator.setDuration(200).start();
                }
            }

            @SuppressLint("ObjectAnimatorBinding")
            @Override
            public void onKeyboardDismissed() {
                if (LoginUtils.isLandscape(activity)) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTarget(activity.getWindow().getDecorView()), "Padding",
                            (int) LoginUtils.dipToPx(activity, 0));
                    objectAnimator.setDuration(200).start();
                }
            }

            @Override
            public void onInputFinished() {
                verifyCode();
            }
        });

    }

    /**
     * Without a network only a toast is shown; the typed code stays in the input and no request is
     * made.
     */
    private void verifyCode(){
        String code = passView.getStrPassword();
        if(!AndroidSystemUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity,activity.getString(GetResUtils.getStringId(activity,"network_disconnect_tips")));
            return;
        }

        if (bindMode) {
            LoginRequests.bindPhone(activity,phoneNumber,code,codeCallback);
        }else{
            LoginRequests.loginByPhoneCode(activity,phoneNumber,code,codeCallback);
        }
    }


    /**
     * 1 stops the timer and closes the dialog, 0 empties the input so the code can be retyped, and
     * any other value changes nothing.
     */
    CheckCodeView.ResultCallback codeCallback = new CheckCodeView.ResultCallback() {
        @Override
        public void onResult(int errCode) {
            switch (errCode){
                case 1:
                    //success: stop the timer and dismiss
                    cancelTimer();
                    dismiss();
                    break;
                case 0:
                    //failure
                    clearPassword();
                    break;
                default:
                    break;
            }
        }
    };

    private void clearPassword(){
        passView.clear();
    }

    /**
     * Nulling the field after cancelling makes repeated calls do nothing.
     */
    private void cancelTimer(){
        if(countDownTimer!=null){
            countDownTimer.stopCountdown();
            countDownTimer = null;
        }
    }

    public interface VerifyCallback  {
        void onResult(int count);
    }

    /**
     * Each tick makes the label unclickable and onFinish makes it clickable again, so resend taps
     * come through once a countdown has ended. The label colour is reset to the countdown colour
     * before the new timer starts.
     */
    private void restartTimer(){
        timeText.setTextColor(Color.parseColor(activity.getResources()
                .getString(GetResUtils.getColorId(activity,"edf_color_black_grey"))));
        countDownTimer=new CodeCountDownTimer(timeText,countdownMillis,1000);
        countDownTimer.start();
    }

    /**
     * Updates the label through a weak reference; if the label has been collected, the next
     * callback cancels the timer instead of touching the label.
     */
    class CodeCountDownTimer extends CountDownTimer{

        WeakReference<TextView> textRef;
        public CodeCountDownTimer(TextView text,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef=new WeakReference<>(text);
        }

        @Override
        public void onFinish() {
            if(textRef.get()==null){
                stopCountdown();
                return;
            }
            // On finish the label switches to the retry text, becomes clickable, loses its
            // background and turns yellow; each colour resource is read as text and then parsed.
            textRef.get().setText(GetResUtils.getStringId(activity,"login_retry_send_code"));
            textRef.get().setClickable(true);
            textRef.get().setBackground(null);
            textRef.get().setTextColor(Color.parseColor( activity.getResources().getString(GetResUtils.getColorId(activity,"edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(textRef.get()==null){
                stopCountdown();
                return;
            }
            textRef.get().setClickable(false);
            // Integer division floors the seconds, e.g. 1500 ms left shows "1S".
            textRef.get().setText(millisUntilFinished/1000+"S");
        }

        public void stopCountdown(){
            cancel();
        }
    }

}
