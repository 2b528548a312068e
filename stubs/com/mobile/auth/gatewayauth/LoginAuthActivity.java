// Stand-in for the carrier number-auth SDK's auth page (not served): the app's registered layouts,
// the masked device number, the privacy box and the login button (tags "number", "privacy", "login").
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;
    private CheckBox privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        AuthUIConfig ui = helper.uiConfig;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setBackground(root, ui.pageBackgroundPath);
        // The first registered layout (the title bar) goes on top, the others under the button.
        for (int i = 0; i < helper.xmlConfigs.size(); i++) {
            AuthRegisterXmlConfig config = helper.xmlConfigs.get(i);
            View custom = LayoutInflater.from(this).inflate(config.layoutId, root, false);
            root.addView(custom);
            if (config.delegate != null) {
                config.delegate.onViewCreated(custom);
            }
            if (i == 0) {
                addAuthViews(root, ui);
            }
        }
        if (helper.xmlConfigs.isEmpty()) {
            addAuthViews(root, ui);
        }
        setContentView(root);
        helper.onPageShown(this);
    }

    private void addAuthViews(LinearLayout root, AuthUIConfig ui) {
        TextView number = new TextView(this);
        number.setTag("number");
        number.setTextSize(ui.numberSize);
        number.setText(helper.maskedNumber());
        root.addView(number);

        privacy = new CheckBox(this);
        privacy.setTag("privacy");
        privacy.setChecked(ui.privacyState);
        privacy.setVisibility(ui.checkboxHidden ? View.GONE : View.VISIBLE);
        privacy.setText("同意" + (ui.privacyName == null ? "" : ui.privacyName));
        root.addView(privacy);

        Button login = new Button(this);
        login.setTag("login");
        login.setText("本机号码一键登录");
        setBackground(login, ui.logBtnBackgroundPath);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacy.getVisibility() == View.VISIBLE && !privacy.isChecked()) {
                    Toast.makeText(LoginAuthActivity.this, "请同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                helper.onLoginClicked();
            }
        });
        root.addView(login);
    }

    private void setBackground(View view, String drawableName) {
        int id = drawableName == null ? 0 : getResources().getIdentifier(drawableName, "drawable", getPackageName());
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        helper.onPageCancelled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper.activityResultListener != null) {
            helper.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
