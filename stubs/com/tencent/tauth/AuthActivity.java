// Stand-in for the QQ sign-in page (not served): the player authorizes the app (tag "authorize")
// or backs out; the page returns the sign-in service's answer to the app that opened it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AuthActivity extends Activity {
    static final String EXTRA_APP_ID = "appId";
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("QQ授权登录 (" + appId + ")");
        root.addView(title);
        Button authorize = new Button(this);
        authorize.setTag("authorize");
        authorize.setText("授权并登录");
        authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorize(appId);
            }
        });
        root.addView(authorize);
        setContentView(root);
    }

    /**
     * Computes the open id and token on the device from the app id and ANDROID_ID, with no QQ
     * account or network call, so every sign-in for one app on one device gets the same pair; QQ
     * issues these from its service instead.
     */
    private void authorize(String appId) {
        try {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = md5Hex(appId + ":" + device);
            String accessToken = md5Hex("token:" + appId + ":" + openId);
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            setResult(RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, response.toString()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
