/*
 * Shows the sign-up form with account, password and confirmation fields and sends a registration
 * request from it. The constructor inflates the layout, and initViews looks up the fields, applies
 * small hints and adds focus listeners that report events. It also routes the confirm button and
 * the two visibility icons to onClick. register() throttles clicks, trims the three inputs and
 * lets LoginUtils.checkLoginInput, in registration mode, decide whether
 * LoginRequests.registerAccount is called. Attaching and detaching the view report view and exit
 * events.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

public class RegisterView extends LinearLayout implements View.OnClickListener {
  private EditText accountInput;
  private EditText passwordInput;
  private EditText confirmPsdInput;
  private ImageView psdVisibleIcon;
  private ImageView confirmPsdVisibleIcon;
  private Button confirmButton;

  /**
   * Each icon keeps its own flag, both starting true, so toggling one field leaves the other
   * field's state unchanged.
   */
  private boolean psdVisible = true;
  private boolean confirmPsdVisible = true;

  public RegisterView(Context context, String infoJson) {
    super(context);

    int layoutID = GetResUtils.getLayoutId(context, "edf_login_sign_up_now");
    View signUpView = LayoutInflater.from(context).inflate(layoutID, null);
    initViews(signUpView, context);

    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    addView(signUpView, params);
  }

  private void initViews(View signUpView, Context context) {
    // With no context, no views are looked up and no listeners attached, so all the fields stay
    // null.
    if (context == null) {
      return;
    }
    accountInput = signUpView.findViewById(GetResUtils.getId(context, "sign_up_account_input"));
    passwordInput =
        signUpView.findViewById(GetResUtils.getId(context, "sign_up_password_input"));
    confirmPsdInput =
        signUpView.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_input"));

    LoginUtils.setSmallHint(accountInput, accountInput.getHint().toString());
    LoginUtils.setSmallHint(passwordInput, passwordInput.getHint().toString());
    LoginUtils.setSmallHint(confirmPsdInput, confirmPsdInput.getHint().toString());
    confirmButton = signUpView.findViewById(GetResUtils.getId(context, "sign_up_confirm"));
    confirmButton.setOnClickListener(this);

    psdVisibleIcon =
        signUpView.findViewById(GetResUtils.getId(context, "sign_up_psd_invisible"));
    confirmPsdVisibleIcon =
        signUpView.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_invisible"));
    psdVisibleIcon.setOnClickListener(this);
    confirmPsdVisibleIcon.setOnClickListener(this);

    // Focus listeners report only when a field gains focus: once per entry into the field, not
    // once per keystroke.
    accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          CommonUtils.doPointClickData(getContext(), "7_001_click",
              null, String.valueOf(LoginSessionState.userId));
        }
      }
    });
    passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          CommonUtils.doPointClickData(getContext(), "7_002_click",
              null, String.valueOf(LoginSessionState.userId));
        }
      }
    });
    confirmPsdInput.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          CommonUtils.doPointClickData(getContext(), "7_004_click",
              null, String.valueOf(LoginSessionState.userId));
        }
      }
    });
  }

  @Override public void onClick(View v) {
    if (v == psdVisibleIcon) {
      // The current flag is passed before it is flipped, so the first tap passes true and the
      // second false.
      LoginUtils.togglePasswordVisible(getContext(), psdVisible, passwordInput, psdVisibleIcon, 1);
      psdVisible = !psdVisible;
    } else if (v == confirmPsdVisibleIcon) {
      LoginUtils.togglePasswordVisible(getContext(), confirmPsdVisible, confirmPsdInput,
          confirmPsdVisibleIcon, 1);
      confirmPsdVisible = !confirmPsdVisible;
    } else if (v == confirmButton) {
      register();
    }
  }

  private void register() {
    if (!LoginUtils.isNotFastClick()) {
      // Unlike the password login form, a throttled click here shows a toast asking the user to
      // slow down.
      ToastUtils.show(getContext(), "亲，您操作太频繁了 ，休息一下再试可好");
      return;
    }
    String account = accountInput.getText().toString().trim();
    String psd = passwordInput.getText().toString().trim();
    String confirmPsd = confirmPsdInput.getText().toString().trim();
    // Passes registration mode true and the confirmation text, where login passes false and null.
    // Only when the checker accepts are the event reported and the request sent.
    if (LoginUtils.checkLoginInput(getContext(), account, psd, true, confirmPsd)) {
      CommonUtils.doPointClickData(getContext(), "7_005_click",
          null, String.valueOf(LoginSessionState.userId));
      LoginRequests.registerAccount(getContext(), account, psd);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reported on each attach; the detach override below reports the matching exit event.
    CommonUtils.doPointClickData(getContext(), "7_000_view", null, String.valueOf(LoginSessionState.userId));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    CommonUtils.doPointClickData(getContext(), "7_000_exit", null, String.valueOf(LoginSessionState.userId));
  }
}
