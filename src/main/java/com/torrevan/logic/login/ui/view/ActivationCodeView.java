/*
 * Page that takes an activation code and sends it with LoginRequests.bindActivationCode. A 200
 * answer reports result 1 to LoginManager's activation callback. Empty input, a null result or any
 * other code only shows a toast.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginRequests;

/**
 * Activation-code page (view type 15), shown after a login whose account is not yet activated.
 * A code the server accepts resumes the login through the activation callback.
 */
public class ActivationCodeView extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private final EditText codeInput;
    private final Button confirmButton;

    public ActivationCodeView(Context context, String infoJson) {
        super(context);
        this.context = context;
        // Inflated with no parent, then added with explicit MATCH_PARENT params, since a null root
        // leaves the layout root's own parameters unused.
        View view = LayoutInflater.from(context)
                .inflate(GetResUtils.getLayoutId(context, "edf_login_activation_code"), null, false);
        codeInput = view.findViewById(GetResUtils.getId(context, "activation_code_input"));
        confirmButton = view.findViewById(GetResUtils.getId(context, "activation_code_confirm"));
        confirmButton.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so whitespace-only input counts as empty and never reaches the server.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(context, GetResUtils.getString(context, "login_activation_code_null_tips"));
            return;
        }
        LoginRequests.bindActivationCode(context, code, new ActivationCodeListener() {
            @Override
            public void onResult(ResultBean result) {
                if (result == null) {
                    ToastUtils.show(context, GetResUtils.getString(context, "network_disconnect_tips"));
                } else if (result.getCode() != 200) {
                    ToastUtils.show(context, result.getMsg());
                } else if (LoginManager.getInstance().getActivationCallBack() != null) {
                    LoginManager.getInstance().getActivationCallBack().onActivationResult(1);
                }
            }
        });
    }

    /**
     * Result handler that bindActivationCode takes; onClick treats a null result as a lost
     * network.
     */
    public interface ActivationCodeListener {
        void onResult(ResultBean result);
    }
}
