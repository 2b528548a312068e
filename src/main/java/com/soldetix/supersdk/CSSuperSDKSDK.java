/*
 * Connects the host's LYSDK singleton to a channel SDK reached through SdkApiManager. One lazily
 * created instance holds the float-view flag read from the SDK parameters. initSDK has to run
 * first: it starts channel init, registers the logout listener, and forwards activity lifecycle
 * events to the channel, all tied to the activity passed in. Login, pay, exit, logout and the
 * account and service pages are then forwarded to the channel, and each asynchronous callback is
 * turned into a numeric code passed to LYSDK.onResult, along with login data and exit or logout
 * notices. Role data for one app ID is posted on a background thread through PostDataTools.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.soldetix.submit.PostDataTools;
import com.soldetix.utils.DragonControllerView;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.protocol.IProtocolListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CSSuperSDKSDK {
    /**
     * Created lazily in getInstance. Because the getter is synchronized, concurrent first calls
     * share one instance.
     */
    private static CSSuperSDKSDK instance = null;

    /**
     * Boxed flag that starts as false and is overwritten from the show_floatview parameter.
     * showFloatView checks it for null before unboxing it.
     */
    private Boolean showFloatview = false;

    public static synchronized CSSuperSDKSDK getInstance() {
        if (instance == null) {
            instance = new CSSuperSDKSDK();
        }
        return instance;
    }

    /**
     * Reads the parameters before starting channel init, so the float-view flag is set before any
     * login result can reach showFloatView.
     */
    public void initSDK(Activity context, SDKParams data) {
        parseSDKParams(data);
        initSDK(context);
    }

    private void parseSDKParams(SDKParams data) {
        // The returned value is stored as is in the boxed field.
        showFloatview = data.getBoolean("show_floatview");
    }

    // 重构隐私协议
    public void showProtocol(final Activity activity, final IProtocolListener listener) {

        // On success, the listener is told of the agreement before the choice is saved to the
        // lyprotocol preferences under protocolstate. On failure the listener gets no call at all,
        // only a log line.
        SdkApiManager.getInstance().showPrivacyDialog(activity, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // 用户同意了重构隐私协议，记录同意状态
                listener.onAgreed();
                SharedPreferences sp = activity.getSharedPreferences("lyprotocol", activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("protocolstate", true);
                // commit writes synchronously on the calling thread and returns only after the
                // flag is stored.
                editor.commit();
                Log.i("LYSDK", "同意了重构隐私协议");
            }

            @Override
            public void onFailure(int state, String content) {
                // 未得到隐私协议加载地址，仅记录日志
                Log.i("LYSDK", "隐私协议异常，请检查隐私地址配置，code:" + state +",msg:" + content);
            }
        });
    }

    private void initSDK(Activity context) {
        Log.i("LYSDK", "init sdk start");

        // Passes false as the second argument to the channel init. The outcome reaches LYSDK only
        // through onResult: 1 on success, 2 on failure.
        SdkApiManager.getInstance().initSdk(context, false, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("LYSDK", "channel init success");
                LYSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("LYSDK", "channel init fail code=" + code + "msg=" + msg);
                LYSDK.getInstance().onResult(2, "init fail");
            }
        });

        // 设置监听器登出状态逻辑
        SdkApiManager.getInstance().setUserLogoutStateListener(context, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // A logout that comes from the channel clears LYSDK's session first and then
                // reports code 8. The dragon view is hidden only when the red-paper address is
                // empty.
                LYSDK.getInstance().onLogout();
                LYSDK.getInstance().onResult(8, "logout success");
                Log.i("LYSDK", "sdk do logout success");
                String address = SdkApiManager.getInstance().getRedPaperAddress();
                if (TextUtils.isEmpty(address)) {
                    DragonControllerView.getInstance(context).hideDragon();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // On failure, code 9 is reported and LYSDK.onLogout is not called.
                LYSDK.getInstance().onResult(9, "logout fail");
                Log.i("LYSDK", "sdk do logout fail");
            }
        });

        // Replaces LYSDK's activity callback. Lifecycle, permission, new-intent and
        // activity-result events go to the channel with the activity captured by initSDK, not the
        // current one. Callbacks with empty bodies are not forwarded.
        LYSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {
                SdkApiManager.getInstance().onStart(context);
            }

            @Override
            public void onPause() {
                SdkApiManager.getInstance().onPause(context);
            }

            @Override
            public void onResume() {
                SdkApiManager.getInstance().onResume(context);

                // Each resume checks the red-paper address again and hides the dragon view when it
                // is empty, the same check used on the logout and exit paths.
                String address = SdkApiManager.getInstance().getRedPaperAddress();
                if (TextUtils.isEmpty(address)) {
                    DragonControllerView.getInstance(context).hideDragon();
                }
            }

            @Override
            public void onStop() {
                SdkApiManager.getInstance().onStop(context);
            }

            @Override
            public void onDestroy() {
                SdkApiManager.getInstance().onDestroy(context);
            }

            @Override
            public void onRestart() {
                SdkApiManager.getInstance().onRestart(context);
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                SdkApiManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {

            }

            @Override
            public void onNewIntent(Intent intent) {
                SdkApiManager.getInstance().onNewIntent(context, intent);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SdkApiManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
            }
        });
    }

    public void login() {
        // Uses LYSDK's current context rather than the activity given to initSDK. The result
        // arrives later, through the callback.
        SdkApiManager.getInstance().doLogin( LYSDK.getInstance().getContext(),new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("LYSDK", "sdk do login success");

                // Builds the login payload for LYSDK, for example
                // {"userid":…,"timestamp":…,"sign":…}. If a put throws JSONException, nothing is
                // reported to LYSDK and the float view is not shown.
                JSONObject tJsonObject = new JSONObject();
                try {
                    tJsonObject.put("userid", loginResult.userId);
                    tJsonObject.put("timestamp", loginResult.timestamp);
                    tJsonObject.put("sign", loginResult.sign);
                    LYSDK.getInstance().onLoginResult(tJsonObject.toString());
                    // Runs only after onLoginResult, so the float view can appear only after a
                    // successful login.
                    showFloatView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, String content) {
                // Code 5 is reported even when content is null. The null check only skips the log
                // line.
                LYSDK.getInstance().onResult(5, content);
                if (content == null) {
                    return;
                }
                Log.i("LYSDK", "sdk do login fail msg：" + content);
            }
        });
    }

    /**
     * Calls showredpack(0, 200) only when the flag is non-null and true and the channel returns a
     * non-empty red-paper address. Otherwise it does nothing.
     */
    private void showFloatView() {
        if (showFloatview != null) {
            if (showFloatview) {
                if (!TextUtils.isEmpty(SdkApiManager.getInstance().getRedPaperAddress())) {
                    DragonControllerView.getInstance(LYSDK.getInstance().getContext()).showredpack(0, 200);
                }
            }
        }
    }

    public void pay(PayParams data) {
        Log.i("LYSDK", "PayParams data getOrderID:" + data.getOrderID());
        Log.i("LYSDK", "PayParams data getRoleId:" + data.getRoleId());
        Log.i("LYSDK", "PayParams data getRoleName:" + data.getRoleName());
        Log.i("LYSDK", "PayParams data getServerId:" + data.getServerId());
        Log.i("LYSDK", "PayParams data getServerName:" + data.getServerName());
        Log.i("LYSDK", "PayParams data getPrice:" + data.getPrice());
        Log.i("LYSDK", "PayParams data getProductName:" + data.getProductName());
        Log.i("LYSDK", "PayParams data getProductDesc:" + data.getProductDesc());

        // Copies the host order into the channel's pre-order bean field by field. The host order
        // ID fills both the CP order ID and the CP extend parameter.
        com.torrevan.logic.pay.PayParams.PreOrderParamBean payBean = new com.torrevan.logic.pay.PayParams.PreOrderParamBean();
        payBean.setCpOrderId(data.getOrderID());
        payBean.setRoleId(data.getRoleId());
        payBean.setRoleName(data.getRoleName());
        payBean.setServerId(data.getServerId());
        payBean.setServerName(data.getServerName());
        // getPrice goes straight into setMoney, with no unit conversion here.
        payBean.setMoney(data.getPrice());
        payBean.setGoodName(data.getProductName());
        payBean.setGoodDesc(data.getProductDesc());
        payBean.setCpExtendParam(data.getOrderID());

        SdkApiManager.getInstance().doPay(LYSDK.getInstance().getContext(), payBean, new PayManager.PayCallBackListener() {

            @Override
            public void onPayListener(int code, String msg) {
                // Maps channel codes to host results. 1004 reports 10. The five codes 1001, 1002,
                // 1003, 1005 and 1006 report 11. 206 also reports 11, after showing msg as a
                // toast. Any other code reports nothing, so the host gets no result for it.
                switch (code) {
                    case 1004:
                        // 支付成功
                        Log.e("LYSDK", "pay success");
                        LYSDK.getInstance().onResult(10, "pay success");
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1005:
                    case 1006:
                        Log.e("LYSDK", "pay fail code :" + code);
                        Log.e("LYSDK", "pay fail msg :" + msg);
                        LYSDK.getInstance().onResult(11, "pay fail");
                        break;
                    case 206:
                        // This is the only case that shows the channel's message to the player
                        // before reporting the failure.
                        Toast.makeText(LYSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                        Log.e("LYSDK", "pay fail code :" + code);
                        Log.e("LYSDK", "pay fail msg :" + msg);
                        LYSDK.getInstance().onResult(11, "pay fail");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void submitExtraData(final UserExtraData data) {
        // A new thread is started for each call because PostDataTools blocks for up to two network
        // attempts plus a 2-second pause. The returned response is not used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts only when the app ID is 154 and the data type is 3 or 4. All other
                // submissions are dropped without any result.
                if (LYSDK.getInstance().getAppID() == 154 &&
                        (data.getDataType() == 3 || data.getDataType() == 4)) {
                    // The body is key=value pairs joined by &, for example
                    // UserId=42&serverId=s1&serverName=…&roleId=…&roleName=…. Uri.encode escapes
                    // characters such as & or a space in role values, so they cannot split a pair.
                    StringBuilder dataPost = new StringBuilder();
                    // The role's values are URL-encoded into the form body.
                    dataPost.append("UserId="+ LYSDK.getInstance().getUToken().getUserID());
                    dataPost.append("&serverId="+ Uri.encode(data.getServerID()));
                    dataPost.append("&serverName="+ Uri.encode(data.getServerName()));
                    dataPost.append("&roleId="+ Uri.encode(data.getRoleID()));
                    dataPost.append("&roleName="+ Uri.encode(data.getRoleName()));
                    Log.i("LYSDK", dataPost.toString());
                    // Failures show up only in the log, because the return value is ignored.
                    PostDataTools.doRequestImpl("https://service.example/api/byqk", dataPost.toString());
                }
            }
        }).start();
    }

    public void exit() {
        SdkApiManager.getInstance().doExitGame(LYSDK.getInstance().getContext(), new IGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // On success, the same code 36 goes to both onResult and onExit, then the dragon
                // view is hidden when the red-paper address is empty. Failure sends 37 to both and
                // leaves the view as it is.
                LYSDK.getInstance().onResult(36, "exit success");
                LYSDK.getInstance().onExit(36);
                String address = SdkApiManager.getInstance().getRedPaperAddress();
                if (TextUtils.isEmpty(address)) {
                    DragonControllerView.getInstance(LYSDK.getInstance().getContext()).hideDragon();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LYSDK.getInstance().onResult(37, "exit fail");
                LYSDK.getInstance().onExit(37);
            }
        });
    }

    /**
     * Nothing is reported here. The only logout results in this class come from the listener
     * registered in initSDK, which reports 8 or 9.
     */
    public void logout() {
        // 游戏进行登出
        SdkApiManager.getInstance().doLogout(LYSDK.getInstance().getContext());
    }

    /**
     * Forwards with LYSDK's current context and reports nothing back to the host.
     */
    public void showAccountCenter() {
        SdkApiManager.getInstance().showGameUserCenter(LYSDK.getInstance().getContext());
    }

    public void showServicer() {
        // 打开游戏客服
        SdkApiManager.getInstance().showGameService(LYSDK.getInstance().getContext());
    }

    /**
     * Only a successful close calls callback.onSuccess. On failure the callback is never called,
     * so a caller waiting on it gets no signal.
     */
    public void showWebViewWithUrl(final Activity context, String url, final ICloseCallback callback) {
        SdkApiManager.getInstance().showWebViewWithUrl(context, url, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                com.ly.sdk.log.Log.e("LYSDK", "webview close success");
                callback.onSuccess();
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }
}
