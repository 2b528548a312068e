/*
 * Answers calls from the floating-menu web page hosted by BuoyWebActivity and turns them into
 * native actions on the login session, stored accounts and the hosting activity. The constructor
 * hands the session's token, URLs and user details to JSBridgeBase and keeps the activity, web
 * view, UI handler and the interface used for notices. Most page-facing methods return
 * returnString with their own name, getFloatMenu and getPhotoLibraryStatus build a
 * method/platform/content JSON reply by hand, and bindPhone and gotoAuthRealNameAuth return null.
 * Several methods write LoginSessionState or the account database before finishing the activity.
 */
package com.torrevan.logic.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.LoginTypes;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class FloatJsBridge extends JSBridgeBase {

    private BuoyWebActivity mActivity;

    //需要刷新的WebView
    private DWebView mDWebView;
    //ui主线程handler
    private Handler mHandler;
    /**
     * URL the page was opened with, from the intent's loadUrl extra; refreshWebView reloads it.
     */
    private String mLoadUrlStr;

    /**
     * 从Activity的Intent中获取的data参数
     */
    private String params;

    /**
     * Receives the status code passed to tokenInvalid.
     */
    private JSInterface mJSInterface;


    /**
     * The activity must be a BuoyWebActivity or the cast below throws ClassCastException; the
     * loadUrl and data extras come from its launch intent and may be null.
     */
    public FloatJsBridge(Activity activity, DWebView dWebView,
                         JSInterface jsInterface, String userId, Handler handler) {
        super(activity, LoginSessionState.userToken, LoginSessionState.serviceUrl, userId,
                LoginSessionState.gameConventionUrl, LoginSessionState.childRuleUrl, LoginSessionState.privacyAgreementUrl,
                LoginSessionState.userAgreementUrl, LoginSessionState.userMobile, LoginSessionState.showLogo,
                LoginSessionState.secrecyUrl);

        Intent intent = activity.getIntent();
        mLoadUrlStr = intent.getStringExtra("loadUrl");
        params = intent.getStringExtra("data");

        mActivity = (BuoyWebActivity) activity;
        mDWebView = dWebView;
        mHandler = handler;
        mJSInterface = jsInterface;
    }

    @Override
    public void bottomButtonCall(String data) {
    }

    /**
     * Serializes the session buoy list with Gson and reparses it as a JSONArray so it nests as
     * JSON rather than as a quoted string; a null or empty list leaves content as an empty object.
     */
    public String getFloatMenu() throws JSONException {
        JSONObject object = new JSONObject();
        if (LoginSessionState.buoyConfigs != null && LoginSessionState.buoyConfigs.size() > 0) {
            String floatMenu = new Gson().toJson(LoginSessionState.buoyConfigs);
            JSONArray array = new JSONArray(floatMenu);
            object.put("floatMenuList", array);
        }
        JSONObject result = new JSONObject();
        // Reply shape: method name, platform "1" and the content object.
        result.put("method", "getFloatMenu");
        result.put("platform", "1");
        result.put("content", object);
        String string = result.toString();
        LogUtils.i("EDF","getFloatMenu==" + string);
        return string;
    }

    public String clickFloatMenu(String data) throws JSONException {
        JSONObject datajson = new JSONObject(data);
        // optInt and optString fall back to 0 and "" when a key is missing, so a request without
        // hotPointId is handled as a click on the buoy itself.
        final int type = datajson.optInt("type");
        String menuList = datajson.optString("floatMenuList");
        final int hotPointId = datajson.optInt("hotPointId");
        LogUtils.i("EDF", "menuList===" + menuList);
        Gson gson = new Gson();
        // Replaces the session's buoy list with the list the page sends back; no list gives an
        // empty one.
        LoginSessionState.buoyConfigs = gson.fromJson(menuList, new TypeToken<List<BuoyConfigsBean.BuoysBean>>() {
        }.getType());
        if (LoginSessionState.buoyConfigs == null) {
            LoginSessionState.buoyConfigs = new ArrayList<>();
        }
        LogUtils.i("EDF", "mBuoyList size=" + LoginSessionState.buoyConfigs.size());
        if (hotPointId == 0) {
            //点击了浮标
            CommonUtils.clickBuoyReportV2(mActivity, type, 1, hotPointId);
            return returnString("clickFloatMenu");
        }

        // A hot point click is reported with kind 2, and its type is also sent on a background
        // thread; the reply returns without waiting, and the callback only logs the outcome.
        CommonUtils.clickBuoyReportV2(mActivity, type, 2, hotPointId);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    LoginRequests.reportHotPointType(mActivity, type, new IGameCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            reportSuccess((ResultBean) object);
                        }

                        public void reportSuccess(ResultBean mResultBean) {
                            if (mResultBean != null) {
                                LogUtils.i("EDF",
                                        "浮标红点上报成功，result="
                                                + mResultBean.getCode()
                                                + ",msg="
                                                + mResultBean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtils.e("EDF",
                                    "浮标红点上报失败，code=" + code + ",msg=" + msg);
                        }
                    });
                }
            }
        });
        thread.start();
        return returnString("clickFloatMenu");
    }

    /**
     * getString accepts a string or numeric statusCode, but a missing key throws JSONException and
     * a non-numeric value throws NumberFormatException before any notice updates.
     */
    public String tokenInvalid(String data) throws JSONException {
        JSONObject json = new JSONObject(data);

        String statusCode = json.getString("statusCode");
        mJSInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    @Override
    public String closeWebView() throws JSONException {
        // Finishes the activity and then posts message 100 to the handler given at construction;
        // with no activity only the reply is produced.
        if (null != mActivity) {
            mActivity.finish();
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessage(msg);
        }
        return returnString("closeWebView");
    }

    /**
     * Logs out before finishing the activity, then replies.
     */
    public String switchAccount() throws JSONException {
        LoginManager.getInstance().logout(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    public String bindPhone() throws JSONException {
        LoginSessionState.bindPhoneOutsideLogin = true;
        LoginManager.getInstance().clearLoginCallbackHandler();
        LoginManager.getInstance().startBindPhone(mActivity, false);
        // Returns null instead of a reply. bindPhoneOutsideLogin is set before the bind screen starts.
        return null;
    }

    /**
     * Shows the anti-addiction notice view and, like bindPhone, returns null.
     */
    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }

    /**
     * newPhone is required, since getString throws when it is missing; an empty value changes no
     * account but still gets the normal reply.
     */
    public String changeBindPhone(String data) throws JSONException {
        JSONObject mJsonObject = new JSONObject(data);
        String newPhone = mJsonObject.getString("newPhone");
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> lists = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount account : lists) {
                // 只更新第一个手机号登录或一键登录的当前账号
                if (account.userToken.equals(Constant.USER_TOKEN) &&
                        (account.loginType == LoginTypes.PHONE ||
                                account.loginType == LoginTypes.ONE_STEP)) {
                    // The new number becomes the account's userName and is written back through
                    // the database helper.
                    account.userName = newPhone;
                    DBHelper mDB = DBHelper.getDatabaseInstance(mActivity);
                    mDB.updateAccount(account);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * Reloads the launch URL with the data extra appended as a query, so loadUrl page and data a=1
     * give page?a=1; without a launch URL nothing loads.
     */
    public String refreshWebView() throws JSONException {
        if(!TextUtils.isEmpty(mLoadUrlStr)){
            String url = mLoadUrlStr;
            if(!TextUtils.isEmpty(params)){
                url = mLoadUrlStr + "?"+params;
            }
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    /**
     * Status is 0 with no activity, 2 on API 23 or later when WRITE_EXTERNAL_STORAGE is not
     * granted, and 3 otherwise; it is sent as content.status in the usual reply.
     */
    public String getPhotoLibraryStatus() throws JSONException {
        int status = 3;
        if (mActivity != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    status = 2;
                }
            } else {
                status = 3;
            }
        } else {
            status = 0;
        }
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject result = new JSONObject();
        result.put("method", "getPhotoLibraryStatus");
        result.put("platform", "1");
        result.put("content", mJsonObject);
        return result.toString();
    }

    /**
     * Deletes the stored account for a non-empty userId, catching any failure so the cancellation
     * report, logout with state 2 and activity finish still run in that order.
     */
    public String cancelAccountSuccess(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        String userId = object.optString("userId");
        try {
            if (!TextUtils.isEmpty(userId)) {
                AccountHelper.deleteAccountMsg(mActivity, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //上报游戏注销数据
        CommonUtils.sdkCancellationV2(mActivity);

        if (mActivity != null) {
            LoginManager.getInstance().logoutWithState(mActivity, 2);
            mActivity.finish();
        }
        return returnString("cancelAccountSuccess");
    }

    /******************************debugPanel*******************************/
    public String debugPanel() throws JSONException {
        // Opens the debug panel only when an activity exists and ConstantUtils.isDebugPanel is
        // set; the reply is the same either way.
        if (mActivity != null && ConstantUtils.isDebugPanel) {
            LogUtils.i("EDF", "WebManagerCenterActivity open debugPanel");
            Intent intent = new Intent(mActivity, DebugPanelActivity.class);
            mActivity.startActivity(intent);
        } else {
            LogUtils.i("EDF", "WebManagerCenterActivity open fail");
        }
        return returnString("debugPanel");
    }
}
