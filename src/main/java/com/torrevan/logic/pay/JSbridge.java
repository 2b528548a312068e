/*
 * Exposes the methods that the H5 page in a DWebView calls through dsbridge, for payment results,
 * account changes, permissions and debugging. Most methods return a reply built by returnString;
 * some return null, and getPhotoLibraryStatus builds its own JSON. Payment completion reports a
 * state through PayManager and then closes the host activity. A payment in progress does not poll
 * here: payPolling hands the order JSON to the Handler given at construction. Status codes from
 * the page go to the JSInterface, and session data is shared through static LoginSessionState
 * fields.
 */
package com.torrevan.logic.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.LoginTypes;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

// 添加所有H5需要调用的JS方法
public class JSbridge extends JSBridgeBase {
    /**
     * The constructor casts the given Activity to this type, so the bridge must be built with a
     * WebManagerCenterActivity or a ClassCastException is thrown.
     */
    private WebManagerCenterActivity mActivity;
    /**
     * payPolling处理消息
     */
    private Handler handler;
    private String params;
    /**
     * Both come from the intent extras "loadUrl" and "data", read once at construction, and
     * refreshWebView uses them to rebuild the page URL.
     */
    private String mLoadUrlStr;
    private DWebView mDWebView;

    private JSInterface jsInterface;

    public JSbridge(Activity context, DWebView mDWebView, JSInterface jsInterface, String userId, Handler handler) {
        // The base class receives the LoginSessionState values as they stand when the bridge is
        // built.
        super(context, LoginSessionState.userToken, LoginSessionState.serviceUrl, userId,
                LoginSessionState.gameConventionUrl, LoginSessionState.childRuleUrl, LoginSessionState.privacyAgreementUrl,
                LoginSessionState.userAgreementUrl, LoginSessionState.userMobile, LoginSessionState.showLogo,
                LoginSessionState.secrecyUrl);
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");
        mActivity = (WebManagerCenterActivity) context;
        this.mDWebView = mDWebView;
        this.handler = handler;
        this.jsInterface = jsInterface;
    }

    /**
     * H5 通知支付完成，str 为包含 state、orderId、money 的 JSON
     */
    public String zfFinishNotify(String str) throws JSONException {
        // An empty payload is treated as state 1. The page closes without any QR-code report.
        if(TextUtils.isEmpty(str)) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1);
            mActivity.finish();
            return returnString("zfFinishNotify");
        }
        JSONObject jsonObject = new JSONObject(str);
        // getString throws JSONException when "state" is missing, and the exception goes back to
        // the caller. orderId and money use optString and default to an empty string.
        String state = jsonObject.getString("state");
        String orderId = jsonObject.optString("orderId");
        String money = jsonObject.optString("money");
        LogUtils.e( "zfFinish=" + str);
        // Integer.parseInt throws NumberFormatException for a non-numeric state. State 2 is the
        // one logged as a success.
        if (!TextUtils.isEmpty(state) && 2 == Integer.parseInt(state)) {
            LogUtils.d("success orderId=" + orderId + " money= " + money);
            if (TextUtils.isEmpty(orderId)) {
            }
            if (!TextUtils.isEmpty(money)) {
                Float.parseFloat(money);
            }
        }
        // When a QR-code payment id is pending, the server is told about the order under
        // "PRE_ORDER". Both callbacks clear qrCodePayId, so calls made after either callback has
        // run skip the report.
        if(!TextUtils.isEmpty(LoginSessionState.qrCodePayId)) {
            LoginRequests.updateQrCodePayState(mActivity, "PRE_ORDER", LoginSessionState.qrCodePayId, orderId,new IGameCallBack() {
                @Override
                public void onSuccess(Object data) {
                    reportSuccess((String) data);
                }

                public void reportSuccess(String data) {
                    com.torrevan.baselib.log.LogUtils.i( "PC支付成功完成上报");
                    LoginSessionState.qrCodePayId = "";
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.i( "PC支付上报失败，code=" + code + ",msg=" + msg);
                    LoginSessionState.qrCodePayId = "";
                }
            });
        }
        // An empty state maps to 1; otherwise the parsed number is used, so {"state":"2"} passes
        // 2. The activity finishes at once, without waiting for the QR-code report callback.
        PayManager.getInstance().payCallbackHandler(mActivity, TextUtils.isEmpty(state) ? 1 : Integer.parseInt(state));
        mActivity.finish();
        return returnString("zfFinishNotify");
    }

    /**
     * H5 请求开始轮询支付结果，str 为订单信息 JSON
     */
    public String payPolling(String str) throws JSONException {
        LogUtils.i("==========h5 call payPolling===========");
        // With an empty payload the method returns null and no polling starts.
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        // Polling is handed to the handler's thread. The order JSON goes unparsed in obj, and the
        // handler reads it under the STARTPOLLING code.
        Message message = handler.obtainMessage();
        message.what = MESSAGE_TYPE.STARTPOLLING.getValue();
        message.obj = str;
        handler.sendMessage(message);
        return returnString("payPolling");
    }

    /**
     * str 为包含 statusCode 的 JSON
     */
    public String tokenInvalid(String str) throws JSONException {
        // statusCode must be present and numeric; otherwise a JSONException or
        // NumberFormatException reaches the caller.
        JSONObject jsonObject = new JSONObject(str);
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    public String switchAccount() throws JSONException {
        LoginManager.getInstance().logout(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    /**
     * H5 请求跳转到绑定手机号
     */
    public String bindPhone() throws JSONException{
        // The flag is set and the pending login callback is cleared before the bind flow starts.
        // The method returns null rather than a returnString reply.
        LoginSessionState.bindPhoneOutsideLogin = true;
        LoginManager.getInstance().clearLoginCallbackHandler();
        LoginManager.getInstance().startBindPhone(mActivity, false);
        return null;
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }

    /**
     * 当用户成功换绑手机号，app需要更新DB中对应帐号信息，将DB中信息更新成最新手机号
     */
    public String changeBindPhone(String obj)  throws JSONException{
        // Only the first stored account whose token equals Constant.USER_TOKEN and whose login
        // type is PHONE or ONE_STEP gets the new number as its userName. The loop stops after that
        // one update, and an empty newPhone changes nothing.
        JSONObject jsonObject = new JSONObject(obj);
        String newPhone = jsonObject.getString("newPhone");
        if (!TextUtils.isEmpty(newPhone)){
            List<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount account : list){
                if (account.userToken.equals(Constant.USER_TOKEN) && (account.loginType == LoginTypes.PHONE || account.loginType == LoginTypes.ONE_STEP)){
                    account.userName = newPhone;
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                    LogUtils.i( "changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    @Override
    public void bottomButtonCall(String str) {
        // Keeps both the callback string and the time it arrived.
        mActivity.setBottomButtonCall(str);
        mActivity.setBottomButtonCallTime(System.currentTimeMillis());
    }

    public String refreshWebView() throws JSONException {
        // With loadUrl "page" and data "a=1" the page reloads "page?a=1"; without data the bare
        // loadUrl is used. With no loadUrl nothing reloads, but the reply is still returned.
        if(!TextUtils.isEmpty(mLoadUrlStr)) {
            String url = mLoadUrlStr;
            if(!TextUtils.isEmpty(params)) {
                url = mLoadUrlStr + "?"+ params;
            }
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    /**
     * 统一处理获取图库权限
     */
    public String getPhotoLibraryStatus() throws JSONException {
        // The status is 0 with no activity. It is 3 when the permission is granted or the API
        // level is below 23, and 2 when WRITE_EXTERNAL_STORAGE is not granted on API 23 or higher.
        int status = 0;
        if (mActivity != null) {  // 6.0才用动态权限
            status = 3;
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    status = 2;
                }
            }
        }
        JSONObject contentObject = null;
        try {
            contentObject = new JSONObject();
            contentObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is built by hand with method, platform and content, so content can carry the
        // status object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "getPhotoLibraryStatus");
        jsonObject.put("platform", "1");
        jsonObject.put("content", contentObject);
        return jsonObject.toString();
    }

    /**
     * 用户注销帐号
     */
    public String cancelAccountSuccess(String str) throws JSONException {
        // userId is optional. An empty value skips deleting the stored account, but cancellation,
        // the analytics event (with an empty user_id) and logout still run. Deletion errors are
        // caught so the later steps still happen.
        JSONObject jsonObject = new JSONObject(str);
        String userId = jsonObject.optString("userId");
        try {
            if (!TextUtils.isEmpty(userId))
                AccountHelper.deleteAccountMsg(mActivity, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtils.sdkCancellationV2(mActivity);

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("user_id", userId);
        AliSLS.aliYunSls_cancellationH5(SdkInitManager.getContext(),maps);

        if (mActivity != null) {
            // Logout uses state 2, and the activity closes only if it is non-null.
            LoginManager.getInstance().logoutWithState(mActivity, 2);
            mActivity.finish();
        }
        return returnString("cancelAccountSuccess");
    }

    /**
     * The status code is handled the same way as in tokenInvalid, but the reply is named
     * "settingBackForwardButton".
     */
    public String backForwardButtonSetting(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("settingBackForwardButton");
    }


    /**
     * 打开Debug调试面板
     */
    public String debugPanel()   throws JSONException{
        // The debug panel opens only when ConstantUtils.isDebugPanel is true; the reply is
        // returned either way.
        if (mActivity != null && ConstantUtils.isDebugPanel) {
            LogUtils.i("EDF","WebManagerCenterActivity open debugPanel");
            Intent backIntent = new Intent(mActivity, DebugPanelActivity.class);
            mActivity.startActivity(backIntent);
        } else {
            LogUtils.i("EDF","WebManagerCenterActivity open fail");
        }
        return  returnString("debugPanel");
    }
}
