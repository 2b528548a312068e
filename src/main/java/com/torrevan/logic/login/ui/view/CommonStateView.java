/*
 * Shows either a registration-success panel or an error panel from one layout, chosen by the type
 * field of the JSON arguments. Its button logs in with the account and password passed in those
 * arguments.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 常规提示
 */
public class CommonStateView extends LinearLayout implements View.OnClickListener {

    /**
     * Values compared with the type argument: register shows the success panel and state shows the
     * error panel.
     */
    public static final String TYPE_STATE = "state";
    public static final String TYPE_REGISTER = "register";

    String type;
    String account;
    String password;


    LinearLayout registerSuccessLayout, errorLayout;

    Button goLoginButton;

    public CommonStateView(Context context, String arguments) {
        super(context);

        // Empty or null arguments make parseArguments return true, so the view is left with no
        // children.
        if (parseArguments(arguments))
            return;

        //加载本地布局
        View view = LayoutInflater.from(context)
                .inflate(GetResUtils.getLayoutId(context, "edf_common_state"), null, false);

        setupViews(context, view);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setupViews(Context context, View view) {
        findRegisterSuccessLayout(context, view);
        findErrorLayout(context, view);

        // Any other type, including a missing one, leaves both panels as the layout declares them.
        if (TYPE_REGISTER.equals(type)) {
            registerSuccessLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        } else if (TYPE_STATE.equals(type)) {
            registerSuccessLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        }

        goLoginButton = view.findViewById(GetResUtils.getId(context, "edf_state_regist_success_goLogin"));
        goLoginButton.setOnClickListener(this);
    }

    private boolean parseArguments(String arguments) {
        //解析参数
        if (TextUtils.isEmpty(arguments)) return true;
        try {
            // Invalid JSON leaves all three fields null but still lets the layout be built.
            // Missing keys read as empty strings.
            JSONObject obj = new JSONObject(arguments);
            type = obj.optString("type");
            account = obj.optString("account");
            password = obj.optString("psd");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void findErrorLayout(Context context, View view) {
        errorLayout = view.findViewById(GetResUtils.getId(context, "edf_state_error"));
    }

    private void findRegisterSuccessLayout(Context context, View view) {
        registerSuccessLayout = view.findViewById(GetResUtils.getId(context, "edf_state_regist_success"));
    }

    @Override
    public void onClick(View view) {

        if (goLoginButton == view) {
            CommonUtils.doPointClickData(getContext(), "6_015_click", null, String.valueOf(LoginSessionState.userId));
            //自行登录
            LoginRequests.loginAccount(getContext(), account, password);
            return;
        }
    }
}
