// Example game for the stand-in host: starts the back-end stand-in, sets up LYSDK, shows the privacy protocol, loads the user and pay plug-ins on agreement and prints each result they report.
package com.ly.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.protocol.IProtocolListener;
import com.soldetix.supersdk.CSSuperSDKPay;
import com.soldetix.supersdk.CSSuperSDKSDK;
import com.soldetix.supersdk.CSSuperSDKUser;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

public class ExampleGameActivity extends Activity implements LYSDK.ResultListener {
    public static final int APP_ID = 154;

    /** Every line printed, in order, so a run can wait for one. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public CSSuperSDKUser user;
    public CSSuperSDKPay pay;
    private TextView console;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        console = new TextView(this);
        setContentView(console);
        StandInServer.shared();
        LYSDK.getInstance().init(this, new SDKParams().put("show_floatview", "true"), APP_ID, this);
        CSSuperSDKSDK.getInstance().showProtocol(this, new IProtocolListener() {
            @Override
            public void onAgreed() {
                print("onAgreed");
                user = new CSSuperSDKUser(ExampleGameActivity.this);
                LYPlatform.getInstance().setUserPlugin(user);
                pay = new CSSuperSDKPay();
            }
        });
    }

    @Override
    public void onResult(int code, String msg) {
        print("onResult " + code + " " + msg);
        if (code == 1) {
            user.login();
        }
    }

    @Override
    public void onLoginResult(String result) {
        print("onLoginResult " + result);
        try {
            // A real game verifies the result with its own server before it trusts the user.
            LYSDK.getInstance().setUToken(new LYSDK.UToken(new JSONObject(result).optString("userid")));
        } catch (Exception e) {
            print("bad login result " + e);
        }
    }

    @Override
    public void onLogout() {
        print("onLogout");
    }

    @Override
    public void onExit(int code) {
        print("onExit " + code);
        if (code == 36) {
            finish();
        }
    }

    private void print(final String line) {
        reports.add(line);
        System.out.println("[host] " + line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                console.append(line + "\n");
            }
        });
    }

    private IActivityCallback callback() {
        return LYSDK.getInstance().getActivityCallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (callback() != null) callback().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback() != null) callback().onResume();
    }

    @Override
    protected void onPause() {
        if (callback() != null) callback().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (callback() != null) callback().onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (callback() != null) callback().onRestart();
    }

    @Override
    protected void onDestroy() {
        if (callback() != null) callback().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (callback() != null) callback().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback() != null) callback().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callback() != null) callback().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
