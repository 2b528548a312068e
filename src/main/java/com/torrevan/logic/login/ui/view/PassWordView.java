/*
 * Shows the account-and-password login form inside a LinearLayout and turns taps into login,
 * registration and password-recovery steps. The constructor parses infoJson first so that
 * initViews can prefill the account field, then inflates the layout, looks up the child views and
 * routes their clicks to onClick. onClick sends the visibility icon to a password toggle, the
 * login button to login(), and the two links to LoginViewManager. Each action, and each attach or
 * detach, reports an analytics event tagged with LoginSessionState.userId.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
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

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONObject;

/**
 * Login form for account and password. infoJson is a JSON string whose optional "accountName" prefills
 * the account field.
 */
public class PassWordView extends LinearLayout implements View.OnClickListener {
  private EditText accountInput;
  private EditText psdInput;
  private ImageView psdVisibleIcon;
  private Button loginButton;
  private TextView registerText;
  private TextView forgetPsdText;
  private String accountName;

  /**
   * Passed as-is to LoginUtils.togglePasswordVisible and flipped after each call, so taps one, two
   * and three pass true, false and true.
   */
  private boolean psdVisible = true;

  public PassWordView(Context context, String infoJson) {
    super(context);
    int layoutID = GetResUtils.getLayoutId(context, "edf_login_password_view");
    View passwordView = LayoutInflater.from(context).inflate(layoutID, null);

    // Must run before initViews, which reads accountName to prefill the field.
    initAccount(infoJson);

    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

    initViews(passwordView, context);
    addView(passwordView, params);
  }

  /**
   * If infoJson cannot be parsed, the exception is only printed and accountName stays null, so the
   * field is left empty.
   */
  private void initAccount(String infoJson) {
    try {
      JSONObject accountObj = new JSONObject(infoJson);
      // optString gives an empty string when the key is missing, and initViews treats that like
      // null.
      accountName = accountObj.optString("accountName");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initViews(View passwordView, Context context) {
    // All lookups and listener registrations share one try block. If a step throws, for example
    // when a view has no hint, the exception is printed and every later step is skipped, so the
    // remaining fields stay null.
    try {
      accountInput = passwordView.findViewById(
          GetResUtils.getId(context, "account_psd_input"));
      if (!TextUtils.isEmpty(accountName)) {
        // Filled before the text watcher below is added, so prefilling reports no typing event.
        accountInput.setText(accountName);
      }
      psdInput = passwordView.findViewById(GetResUtils.getId(context, "account_input_psd"));
      LoginUtils.setSmallHint(accountInput, accountInput.getHint().toString());
      LoginUtils.setSmallHint(psdInput, psdInput.getHint().toString());

      psdVisibleIcon = passwordView.findViewById(GetResUtils.getId(context, "account_psd_visible"));
      loginButton = passwordView.findViewById(GetResUtils.getId(context, "account_psd_login"));
      registerText = passwordView.findViewById(GetResUtils.getId(context, "account_go_register"));
      forgetPsdText = passwordView.findViewById(GetResUtils.getId(context, "account_go_forget_psd"));

      loginButton.setOnClickListener(this);
      // The forgot-password link is shown only when LoginSessionState.retrievePasswordEnabled is set.
      if (LoginSessionState.retrievePasswordEnabled) {
        forgetPsdText.setVisibility(VISIBLE);
      } else {
        forgetPsdText.setVisibility(GONE);
      }
      registerText.setOnClickListener(this);
      forgetPsdText.setOnClickListener(this);
      psdVisibleIcon.setOnClickListener(this);

      // beforeTextChanged runs on every edit, so an event is reported for each keystroke or paste,
      // not once per field.
      accountInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          CommonUtils.doPointClickData(getContext(), "6_003_click",
              null, String.valueOf(LoginSessionState.userId));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      psdInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          CommonUtils.doPointClickData(getContext(), "6_004_click",
              null, String.valueOf(LoginSessionState.userId));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    // The login check stands apart from the link chain, so a click on the login button runs
    // login() and then fails both link comparisons.
    if (v == psdVisibleIcon) {
      LoginUtils.togglePasswordVisible(getContext(), psdVisible, psdInput, psdVisibleIcon, 0);
      psdVisible = !psdVisible;
    } else {
      if (v == loginButton) {
        login();
      }

      if (v == forgetPsdText) {
        CommonUtils.doPointClickData(getContext(), "6_008_click",
            null, String.valueOf(LoginSessionState.userId));
        // Opens the recovery URL held in session state. The link is only visible when
        // retrievePasswordEnabled is set.
        LoginViewManager.getInstance().openWebCenter(LoginSessionState.retrievePasswordUrl);
      } else if (v == registerText) {
        CommonUtils.doPointClickData(getContext(), "6_007_click",
            null, String.valueOf(LoginSessionState.userId));
        // Switches the login container to view 12 with no info JSON.
        LoginViewManager.getInstance()
            .show(12, null);
      }
    }
  }

  private void login() {
    // A click that comes too soon after the previous one is dropped with no toast.
    if (!LoginUtils.isNotFastClick()) {
      return;
    }
    String account = accountInput.getText().toString().trim();
    String psd = psdInput.getText().toString().trim();
    // The trimmed values go through the shared checker with registration mode off and no
    // confirmation text. Only when it accepts are the event reported and the login request sent.
    if (LoginUtils.checkLoginInput(getContext(), account, psd, false, null)) {
      CommonUtils.doPointClickData(getContext(), "6_006_click",
          null, String.valueOf(LoginSessionState.userId));
      LoginRequests.loginAccount(getContext(), account, psd);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reported on every attach, so adding the view to a window again reports it again. The detach
    // override below reports the matching exit event.
    CommonUtils.doPointClickData(getContext(), "6_000_view", null, String.valueOf(LoginSessionState.userId));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    CommonUtils.doPointClickData(getContext(), "6_000_exit", null, String.valueOf(LoginSessionState.userId));
  }
}
