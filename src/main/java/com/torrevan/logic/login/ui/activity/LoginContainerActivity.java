/*
 * Activity that hosts the SDK's login screens. It binds its views by resource name, reads the
 * launch extras, fills the login-type icon bar and registers itself with LoginViewManager. That
 * manager then shows pages inside it and drives the visibility setters. Clicks on back, close and
 * the two agreement links are first tracked with the current page type. Close reports a cancel or
 * a failure to the matching LoginManager callback. onDestroy unregisters the activity only if it
 * is still the registered container, then points SdkInitManager back at the main activity.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.thirdparty.QqLoginHelper;
import com.torrevan.logic.login.ui.view.LoginButtonBar;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginUtils;

/**
 * Holds the login views. Started with "loginType" (the view type to show), "bindPhone" (the
 * bind-phone arguments, {"type":14}) and "isHideCloseButton". LoginViewManager swaps the views
 * inside it and sets the visibility of its areas: base (title and views), type bar, privacy row
 * and back button; the loading view stays up while a one-key page opens.
 */
public class LoginContainerActivity extends Activity implements View.OnClickListener {
    private LinearLayout baseLayout;
    private LinearLayout containerLayout;
    private LinearLayout typeLayout;
    private View privacyLayout;
    private View loadingView;
    private View backView;
    private View closeView;
    private CheckBox privacyCheckBox;
    private View userPrivacyView;
    private View privacyPolicyView;
    private boolean bindMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout and every id are looked up by name through GetResUtils, so a renamed resource
        // is not caught at compile time.
        setContentView(GetResUtils.getLayoutId(this, "edf_login_container"));
        baseLayout = findViewById(GetResUtils.getId(this, "login_container_base"));
        containerLayout = findViewById(GetResUtils.getId(this, "login_container_content"));
        typeLayout = findViewById(GetResUtils.getId(this, "login_container_type"));
        privacyLayout = findViewById(GetResUtils.getId(this, "login_container_privacy"));
        loadingView = findViewById(GetResUtils.getId(this, "login_container_loading"));
        backView = findViewById(GetResUtils.getId(this, "login_container_back"));
        closeView = findViewById(GetResUtils.getId(this, "login_container_close"));
        privacyCheckBox = findViewById(GetResUtils.getId(this, "login_container_privacy_cbx"));
        userPrivacyView = findViewById(GetResUtils.getId(this, "login_container_user_privacy"));
        privacyPolicyView = findViewById(GetResUtils.getId(this, "login_container_privacy_policy"));
        findViewById(GetResUtils.getId(this, "login_container_logo"))
                .setVisibility(LoginSessionState.showLogo ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        privacyCheckBox.setOnClickListener(this);
        userPrivacyView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        // The box starts as the server's clickAgreement setting says.
        privacyCheckBox.setChecked(LoginSessionState.agreementChecked);

        Intent intent = getIntent();
        // Without the extra, the SDK's configured default login method type is shown.
        int loginType = intent.getIntExtra("loginType", SdkInitManager.loginMethodType);
        String bindPhone = intent.getStringExtra("bindPhone");
        // Any non-empty bindPhone makes this a bind session. Close then reports to the bind-phone
        // callback instead of the login callback.
        bindMode = !TextUtils.isEmpty(bindPhone);
        closeView.setVisibility(intent.getBooleanExtra("isHideCloseButton", false) ? View.INVISIBLE : View.VISIBLE);
        loadingView.setVisibility(loginType == 9 ? View.VISIBLE : View.GONE);
        LoginButtonBar.getInstance().addIconItems(typeLayout, SdkInitManager.loginMethods);

        // This activity becomes the current activity and the container before show runs, so the
        // first page is shown with both already pointing here.
        SdkInitManager.updateCurrentActivity(this);
        LoginViewManager.getInstance().setContainer(this);
        LoginViewManager.getInstance().show(loginType, bindPhone);
    }

    @Override
    public void onClick(View v) {
        // Read before acting, so the tracked page is the one clicked on, not the one goBack
        // switches to.
        int page = LoginViewManager.getInstance().getCurrentType();
        if (v == backView) {
            LoginUtils.trackClick(this, page, "BACK");
            LoginViewManager.getInstance().goBack();
        } else if (v == closeView) {
            LoginUtils.trackClick(this, page, "CLOSE");
            close();
        } else if (v == privacyCheckBox) {
            LoginUtils.trackClick(this, page, "CHECKBOXPRIVACY");
        } else if (v == userPrivacyView) {
            LoginUtils.trackClick(this, page, "USERPRIVACY");
            LoginViewManager.getInstance().openWebCenter(LoginSessionState.userAgreementUrl);
        } else if (v == privacyPolicyView) {
            LoginUtils.trackClick(this, page, "PRIVACYPOLICY");
            LoginViewManager.getInstance().openWebCenter(LoginSessionState.privacyAgreementUrl);
        }
    }

    /**
     * Closing gives up: the bind-phone caller hears a cancel, a login caller a failed login.
     */
    private void close() {
        // Bind sessions get -2 with the cancel text, others -1 with the login-failure text. A
        // missing callback is skipped, but exitLogin runs either way.
        if (bindMode) {
            if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                LoginManager.getInstance().getBindPhoneCallBack().onFailure(-2, GetResUtils.getString(this, "edf_exit_cancel"));
            }
        } else if (LoginManager.getInstance().getLoginCallBack() != null) {
            LoginManager.getInstance().getLoginCallBack().onFailure(-1, GetResUtils.getString(this, "login_failure"));
        }
        LoginViewManager.getInstance().exitLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to QqLoginHelper.
        QqLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked so that destroying an older instance does not tear down a newer container that
        // has since registered itself.
        if (LoginViewManager.getInstance().getContainer() == this) {
            LoginViewManager.getInstance().exitLogin();
            LoginViewManager.getInstance().setContainer(null);
        }
        // Runs on every destroy, so the current activity falls back to the main one even when this
        // was no longer the container.
        SdkInitManager.updateCurrentActivity(SdkInitManager.getMainActivity());
    }

    public ViewGroup getContainerLayout() {
        return containerLayout;
    }

    /**
     * The visibility setters pass View.VISIBLE, INVISIBLE or GONE straight to their area.
     */
    public void setTypeVisibility(int visibility) {
        typeLayout.setVisibility(visibility);
    }

    public void setPrivacyVisibility(int visibility) {
        privacyLayout.setVisibility(visibility);
    }

    public void setBaseVisibility(int visibility) {
        baseLayout.setVisibility(visibility);
    }

    public void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    /**
     * Reflects the box at call time; it starts from LoginSessionState.agreementChecked and changes
     * with each tap.
     */
    public boolean isPrivacyAgreed() {
        return privacyCheckBox.isChecked();
    }
}
