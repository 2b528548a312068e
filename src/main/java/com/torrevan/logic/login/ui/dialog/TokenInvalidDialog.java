/*
 * Full-screen dialog with a single back-to-login button. Tapping it dismisses the dialog, closes
 * the login views, finishes the web activity held in LoginSessionState if there is one, and then
 * logs out through LoginManager with state 2.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;

public class TokenInvalidDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;

    private Button backButton;

    public TokenInvalidDialog(@NonNull Activity context) {
        super(context,"TokenInvalidDialog");
        activity=context;
        setLayoutByName("edf_token_invalid_dialog", "edf_token_invalid_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // If the button lookup fails, the exception is only printed and the button gets no
        // listener, so taps on it do nothing.
        try{
            backButton=findViewById(GetResUtils.getId(activity,"token_invalid_back_login_btn"));
            backButton.setOnClickListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Compared by reference to the button found in initView.
        if(view == backButton){
            LogUtils.i("EDF","TokenInvalidDialog doLogout");
            dismiss();
            LoginViewManager.getInstance().exitLogin();
            if(LoginSessionState.webManagerActivity!=null){
                LogUtils.i("EDF","TokenInvalidDialog sWebManagerCenterActivity finish start");
                LoginSessionState.webManagerActivity.finish();
            }
            LoginManager.getInstance().logoutWithState(activity, 2);
        }
    }
}
