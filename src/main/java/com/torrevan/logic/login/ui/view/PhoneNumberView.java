/*
 * Collects a phone number, validates it and requests a verification code, either for a code login
 * or for binding a phone. The constructor inflates the layout and wires the views in initViews.
 * Only then does it run applyParams, which needs those views to choose bind or login mode, show or
 * hide the tips and back link, and seed requestParams with a type. sendVerifyCode checks the input
 * and blocks repeat requests for the same number through the shared LoginSessionState.loginPhone
 * and a 10-second SendCodeTimer, then sends the request. On a success result it adds the number to
 * requestParams and hands that JSON to the next view or to a VerificationCodeDialog.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.dialog.VerificationCodeDialog;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone entry for code login. When infoJson carries a non-empty "type", it is used for binding a phone
 * instead.
 */
public class PhoneNumberView extends LinearLayout implements View.OnClickListener {
  Context context;
  private EditText phoneInput;
  private ImageView clearIcon;
  private Button nextButton;
  private String phoneNumber;
  /**
   * JSON passed to the next step: applyParams sets "type" and the success callback adds
   * "phoneNumber".
   */
  JSONObject requestParams;

  /**
   * Holds the running block timer; SendCodeTimer.onFinish sets it back to null.
   */
  private SendCodeTimer countDownTimer = null;

  /**
   * Chooses the "BIND" or "LOGIN" request kind, the event keys and the button text.
   */
  private boolean bindMode;
  private TextView backText;
  private TextView bindTipsText;

  public PhoneNumberView(Context context, String infoJson) {
    super(context);
    // Any exception while building is printed and construction still finishes, so the view can end
    // up empty or only partly set up.
    try {
      int layoutID = GetResUtils.getLayoutId(context, "edf_other_number_login_layout");
      View phoneLoginView = LayoutInflater.from(context).inflate(layoutID, null);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT);
      // Set before initViews, which reads this.context to set the button text.
      this.context = context;
      initViews(phoneLoginView, context);
      addView(phoneLoginView, params);
      // Runs after initViews and addView because it writes to phoneInput, nextButton and the two
      // text views.
      applyParams(infoJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    CommonUtils.doPointClickData(getContext(), "2_000_view", null,
        String.valueOf(LoginSessionState.userId));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    CommonUtils.doPointClickData(getContext(), "2_000_exit", null,
        String.valueOf(LoginSessionState.userId));
  }

  private void applyParams(String infoJson) {
    try {
      requestParams = new JSONObject();
      // Empty or null info means plain code login, with type 1 and both extra text views hidden.
      if (TextUtils.isEmpty(infoJson)) {
        requestParams.put("type", 1);
        bindTipsText.setVisibility(GONE);
        bindMode = false;
        backText.setVisibility(GONE);
        return;
      }
      JSONObject phoneNumberObj = new JSONObject(infoJson);
      if (TextUtils.isEmpty(phoneNumberObj.optString("type"))) {
        // getString throws when the key is absent. The catch below then leaves requestParams
        // without a type, bindMode false and both text views at their layout state.
        phoneNumber = phoneNumberObj.getString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
          // The text watcher is already attached here, so prefilling reports a typing event and
          // afterTextChanged shows the clear icon.
          phoneInput.setText(phoneNumber);
        }
        requestParams.put("type", 1);
        bindTipsText.setVisibility(GONE);
        bindMode = false;
        backText.setVisibility(GONE);
      } else {
        // Any non-empty "type" turns on bind mode. Its value is never read, and the request type
        // becomes 14.
        requestParams.put("type", 14);
        bindTipsText.setVisibility(VISIBLE);
        bindMode = true;
        // In bind mode the back link is hidden when bindPhoneOutsideLogin is set.
        if (LoginSessionState.bindPhoneOutsideLogin) {
          backText.setVisibility(GONE);
        } else {
          backText.setVisibility(VISIBLE);
        }
      }
      if(bindMode){
        // Replaces the code-login label that initViews set.
        nextButton.setText(GetResUtils.getStringId(context,"login_next_step"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void initViews(View phoneLoginView, Context context) {
    clearIcon = phoneLoginView.findViewById(
        GetResUtils.getId(context, "other_number_clear_content"));
    clearIcon.setOnClickListener(this);

    phoneInput = phoneLoginView.findViewById(GetResUtils.getId(context, "other_number_input"));
    bindTipsText = phoneLoginView.findViewById(GetResUtils.getId(context, "bind_phone_tips"));
    LoginUtils.setSmallHint(phoneInput, phoneInput.getHint().toString());
    phoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // bindMode is read at each edit, so the event key follows the mode chosen by applyParams.
        if (bindMode) {
          CommonUtils.doPointClickData(context, "9_002_click",
              null, String.valueOf(LoginSessionState.userId));
        } else {
          CommonUtils.doPointClickData(context, "2_002_click",
              null, String.valueOf(LoginSessionState.userId));
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear icon tracks whether the field holds any text, including text set from code.
        if (s.length() >= 1) {
          clearIcon.setVisibility(VISIBLE);
        } else {
          clearIcon.setVisibility(GONE);
        }
      }
    });

    nextButton = phoneLoginView.findViewById(
        GetResUtils.getId(context, "other_number_next_step"));
    nextButton.setOnClickListener(this);
    nextButton.setText(GetResUtils.getStringId(this.context,"login_verification_code_login"));
    backText = phoneLoginView.findViewById(GetResUtils.getId(context, "other_number_back_login"));
    backText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == nextButton) {
      String phoneNumber = phoneInput.getText().toString().trim();
      sendVerifyCode(phoneNumber);
    } else if (v == clearIcon) {
      // Clearing triggers afterTextChanged on an empty field, which hides the clear icon.
      phoneInput.setText("");
    } else if (v == backText) {
      // The callback handler is cleared and the login state reset even with no activity. Only
      // saving autoLogin as 0 and the logout need one.
      LoginManager.getInstance().clearLoginCallbackHandler();
      LoginSessionState.resetLoginState();
      Activity activity = LoginManager.getInstance().getActivity();
      if (activity != null) {
        SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 0);
        LoginManager.getInstance().logoutWithState(activity, 1);
      }
    }
  }

  private void sendVerifyCode(String phoneNumber) {
    // The checks run in a fixed order, and each failure returns before any timer starts or request
    // goes out. The order is fast click (silent), missing context (silent), empty number, privacy
    // not agreed, bad format, and no network, each of the last four with one toast.
    if (!LoginUtils.isNotFastClick()) {
      return;
    }
    if (context == null) {
      return;
    }
    if (TextUtils.isEmpty(phoneNumber)) {
      ToastUtils.show(context,
          context.getString(GetResUtils.getStringId(context, "login_phone_not_null_tips")));
      return;
    }

    if (!LoginViewManager.getInstance().isPrivacyAgreed()) {
      ToastUtils.show(context,
          context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
      return;
    }

    if (!InputCheckerUtils.isMobileNO(phoneNumber)) {
      ToastUtils.show(context,
          context.getString(GetResUtils.getStringId(context, "login_phone_error_tips")));
      return;
    }

    if (!AndroidSystemUtils.isNetworkConnected(context)) {
      ToastUtils.show(context,
          context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
      return;
    }

    // The event below is reported before the repeat check, so a blocked repeat still reports it.
    SendVerifyCode sendVerifyCode;
    if (bindMode) {
      sendVerifyCode =
          new SendVerifyCode("BIND", phoneNumber);
      CommonUtils.doPointClickData(context, "9_003_click",
          null, String.valueOf(LoginSessionState.userId));
    } else {
      sendVerifyCode =
          new SendVerifyCode("LOGIN", phoneNumber);
      CommonUtils.doPointClickData(context, "2_003_click",
          null, String.valueOf(LoginSessionState.userId));
    }

    // the same number may not request a new code until the timer has run out
    if (phoneNumber.equals(LoginSessionState.loginPhone)) {
      ToastUtils.show(context,
          context.getString(GetResUtils.getStringId(context, "login_send_verify_code_limit")));
      return;
    } else {
      // loginPhone is held in session state, so the block also applies to new PhoneNumberView
      // instances until the timer clears it. Example: number A is sent at 0 s. A again at 4 s is
      // refused. Number B at 4 s takes over loginPhone and restarts the timer, so A is free again
      // at once and B is blocked until 14 s.
      LoginSessionState.loginPhone = phoneNumber;
    }
    // Runs 10 000 ms with 1 000 ms ticks. onTick does nothing, so only expiry matters: the same
    // number is blocked for 10 s. An earlier number's timer is cancelled, so it can't clear this one.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // The block starts before the request goes out and the callback never lifts it, so a failed
    // send still blocks the number for 10 s.
    countDownTimer = new SendCodeTimer(10 * 1000,
        1 * 1000);
    countDownTimer.start();

    LoginRequests.sendVerifyCode(context, sendVerifyCode, 4,
        new CheckCodeView.ResultCallback() {
          @Override
          public void onResult(int result) {
            // Only result 4 moves on. Any other result leaves the view as it is, with the block
            // still running.
            if (4 == result) {
              try {
                // phoneNumber here is the method parameter: the trimmed input the request was sent
                // for.
                requestParams.put("phoneNumber", phoneNumber);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              // A bind outside login switches the container view. Otherwise login is closed and the code
              // dialog opens, but only if a main activity exists.
              if (LoginSessionState.bindPhoneOutsideLogin) {
                LoginViewManager.getInstance()
                    .show(11,
                        requestParams.toString());
              } else {
                LoginViewManager.getInstance().exitLogin();
                if (SdkInitManager.getMainActivity() != null) {
                  new VerificationCodeDialog(SdkInitManager.getMainActivity(), requestParams.toString(),bindMode).show();
                }
              }
            }
          }
        });
  }

  /**
   * An inner class rather than a static one, so onFinish can reach the enclosing view's
   * countDownTimer field.
   */
  class SendCodeTimer extends CountDownTimer {
    public SendCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
      // Lifts the repeat block by emptying the shared number, so the next send of any number goes
      // through.
      LoginSessionState.loginPhone = "";
      if (countDownTimer != null) {
        // Nulling the field lets the next sendVerifyCode skip the cancel and create a fresh timer.
        countDownTimer.cancel();
        countDownTimer = null;
      }
    }
  }
}
