/*
 * Bridge object handed to a web view so page scripts can call native code through the two
 * @JavascriptInterface entry points. Each call carries a JSON message with method, platform and
 * content. Only platform "3" is handled, and the method name is resolved by reflection to a public
 * method of this hierarchy, called with the content string or with no argument. Handlers answer
 * with JSON strings. Constructor values such as the token, URLs, phone number and flags are
 * reported by getSDKInfo, and bottomButtonCall lets subclasses react to page-appear reports.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.baselib.encrypt.SE;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public abstract class JSBridgeBase {
    private Activity mActivity;
    /**
     * Sent to the page under the key token by getSDKInfo whenever it is non-empty.
     */
    private String userToken;
    /**
     * No constructor sets this; getSDKInfo reassigns it on every call according to
     * ConstantUtils.IS_DEBUG.
     */
    private String sdkServerDomainUrl;//SDK服务端
    private String serverUrl;//客服中心url
    private String realNameStatus;//实名状态
    //其它h5 URL
    private String gameConventionUrl;//游戏公约h5
    private String childRuleUrl;//未成年人保护规则
    private String privacyAgreementUrl;//隐私/用户协议h5
    private String userAgreementUrl;//隐私/用户协议h5

    private String secrecyUrl;//隐私协议
    private String userMobile;//绑定的手机号码
    private boolean isShowLogo;//是否展示SDK的Logo
    private String userId;
    /**
     * Message kinds with the integer codes 0, 1 and 2, read through getValue.
     */
    public enum MESSAGE_TYPE {
        DEFAULT(0),
        STARTPOLLING(1),
        STOPPOLLING(2);

        MESSAGE_TYPE(int value) {
            this.value = value;
        }

        int value;

        public int getValue() {
            return value;
        }
    }
    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String realNameStatus,
                        String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl,
                        String userMobile, boolean isShowLogo) {
        this.mActivity = activity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.realNameStatus = realNameStatus;
        this.gameConventionUrl = gameConventionUrl;
        this.childRuleUrl = childRuleUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
        this.userAgreementUrl = userAgreementUrl;
        this.userMobile = userMobile;
        this.isShowLogo = isShowLogo;
    }

    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId,
                        String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl,
                        String userMobile, boolean isShowLogo, String secrecyUrl) {
        // Passes an empty realNameStatus, so getSDKInfo leaves that key out; this constructor
        // additionally sets secrecyUrl.
        this(activity, userToken, serverUrl, userId, "", gameConventionUrl, childRuleUrl, privacyAgreementUrl, userAgreementUrl,
                userMobile, isShowLogo);
        this.secrecyUrl = secrecyUrl;
    }

    @JavascriptInterface
    public String webCallNativeSyn(Object data) {
        // A null message is answered with an empty string rather than an error.
        if (data == null)
            return "";

        return jsbridgeParse(data);
    }

    private CompletionHandler<String> mCompletionHandler;

    @JavascriptInterface
    public void webCallNativeAsyn(Object data, CompletionHandler<String> completionHandler) {
        if (data == null)
            return;

        // Saved so that the public returnString(method, content) can answer later through the
        // handler of the most recent async call.
        mCompletionHandler = completionHandler;

        // The result is computed before completing, and it is an empty string when parsing or
        // dispatch fails.
        completionHandler.complete(jsbridgeParse(data));
    }

    private String jsbridgeParse(Object data) {
        String returnValue = "";
        try {
            JSONObject jsonData = null;
            // Accepts either a JSONObject or a JSON string; any other type fails the String cast
            // and ends in the catch below, as malformed JSON does.
            if (data instanceof JSONObject) {
                jsonData = (JSONObject) data;
            } else {
                jsonData = new JSONObject((String) data);
            }

            // optString yields "" for missing keys, so a message without content is dispatched
            // with no argument.
            String method = jsonData.optString("method");
            String platform = jsonData.optString("platform");
            String content = jsonData.optString("content");

            LogUtils.e("webCallNative ========== " + method + " ======= params: " + content);

            // Messages not tagged platform "3" are answered with an empty string and nothing is
            // invoked.
            if (!"3".equals(platform)) {
                return "";
            }

            // The literal string "null" counts as no content. For example,
            // {"method":"closeWebView","platform":"3"} calls closeWebView(), while a message with
            // method dataTrack and a JSON content string calls dataTrack(String).
            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                returnValue = invokeWithString(method, content);
            } else {
                returnValue = invokeWithoutParams(method);
            }

            // 返回值可能含有用户凭证，不写入日志
            LogUtils.e("webCallNative ========== " + method + " ======= returned");
        } catch (Exception e) {
            // Reached on bad JSON, an unknown method, or an exception thrown inside a handler
            // (wrapped as InvocationTargetException). It shows the API data error tip, and the
            // caller gets the empty returnValue.
            if (mActivity != null) {
                ErrorTipsUtils.showErrorTips(mActivity, GetResUtils.getString(mActivity, "api_data_error"), ErrorCode.API_DATA_ERROR,GetResUtils.getString(mActivity,"get_user_info_fail"));
            }
            e.printStackTrace();
        }
        return returnValue;
    }

    protected String invokeWithString(String invokeFuncName, String param) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method;
        method = findBridgeMethod(invokeFuncName, String.class);
        // The handler's result is cast to String, so every bridge method must return a String or
        // null.
        return (String) method.invoke(this, param);
    }

    private Method findBridgeMethod(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getMethod sees only public methods, inherited ones included, so protected helpers such
        // as returnString(String) cannot be reached from the page.
        Method method = this.getClass().getMethod(name, parameterTypes);
        // Rejects public methods declared outside this hierarchy, such as Object's toString or
        // getClass, so the page can call only methods defined in JSBridgeBase or its subclasses.
        if (!JSBridgeBase.class.isAssignableFrom(method.getDeclaringClass())) {
            throw new NoSuchMethodException(name);
        }
        return method;
    }

    protected String invokeWithoutParams(String invokeFuncName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method;
        method = findBridgeMethod(invokeFuncName);
        return (String) method.invoke(this);
    }

    /**
     * Builds the plain acknowledgement {"method":...,"platform":"1"} with no content key.
     */
    protected String returnString(String method) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("method", method);
        data.put("platform", "1");

        return data.toString();
    }

    public void returnString(String method, JSONObject content) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("method", method);
        data.put("platform", "1");
        data.put("content", content);

        // The reply goes out through the handler saved by the latest webCallNativeAsyn call
        // instead of being returned.
        mCompletionHandler.complete(data.toString());
    }

    /**
     * js call 获取本地sdk信息
     *
     */
    public String getSDKInfo() throws JSONException {
        // Each optional field is added only when non-empty, so the page must treat a missing key
        // as unset; isShowLogo and common are always present.
        JSONObject content = new JSONObject();
        if (!TextUtils.isEmpty(userToken)) {
            content.put("token", userToken);
        }

        // The customer-service URL is withheld in the open edition, where isOpenEdition is sent
        // instead.
        if (!TextUtils.isEmpty(serverUrl) && !AssetsUtils.getOpenEdition(mActivity)) {
            content.put("customerServiceUrl", serverUrl);
        }

        // The domain is picked from two fixed hosts by the debug flag, overwriting any earlier
        // value of sdkServerDomainUrl.
        if (ConstantUtils.IS_DEBUG) {
            sdkServerDomainUrl = "https://sdktest.sdkhost.example";
        } else {
            sdkServerDomainUrl = "https://sdk.sdkhost.example";

        }
        if (!TextUtils.isEmpty(sdkServerDomainUrl)) {
            content.put("serverDomain", sdkServerDomainUrl);
        }

        if (!TextUtils.isEmpty(realNameStatus)) {
            content.put("realNameStatus", realNameStatus);
        }

        //灰度标识
        if (ConstantUtils.isGrayVersion) {
            content.put("isGrayVersion", "true");
        }

        //游戏公约地址
        if (!TextUtils.isEmpty(gameConventionUrl)) {
            content.put("gameConventionUrl", gameConventionUrl);
        }

        //未成年人保护规则地址
        if (!TextUtils.isEmpty(childRuleUrl)) {
            content.put("childRuleUrl", childRuleUrl);
        }

        //隐私/用服务协议地址
        if (!TextUtils.isEmpty(privacyAgreementUrl)) {
            content.put("privacyAgreementUrl", privacyAgreementUrl);
        }

        //用户协议地址
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            content.put("userAgreementUrl", userAgreementUrl);
        }

        //绑定手机号码
        if (!TextUtils.isEmpty(userMobile)) {
            content.put("mobile", userMobile);
        }

        //是否显示Logo
        content.put("isShowLogo", isShowLogo);

        if (AssetsUtils.getOpenEdition(mActivity)) {
            content.put("isOpenEdition", true);
        }

        if (!TextUtils.isEmpty(userId)) {
            content.put("userId", userId);
        }
        if (!TextUtils.isEmpty(secrecyUrl)) {
            content.put("secrecyUrl", secrecyUrl);
        }
        //公共参数
        content.put("common", new JSONObject(new Gson().toJson(DeviceUtils.getCommonBean())));

        // The reply wraps content together with method and platform, unlike the bare
        // acknowledgement built by returnString(String).
        JSONObject ret = new JSONObject();
        ret.put("method", "getSDKInfo");
        ret.put("platform", "1");
        ret.put("content", content);

        return ret.toString();
    }


    /**
     * 关闭webView
     *
     */
    public String closeWebView() throws JSONException {
        if (mActivity != null ) {
            // Finishes the hosting activity, then acknowledges with
            // {"method":"closeWebView","platform":"1"}.
            mActivity.finish();
        }
        return returnString("closeWebView");
    }

    public String encrptData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // getString throws JSONException when sourceData is missing, and jsbridgeParse turns that
        // into the error tip.
        String sourceData = jsonObject.getString("sourceData");
        String encrypted = SE.DO_ENCRYPT_BASE64(sourceData);
        // Carriage returns and line feeds are removed before the value is returned to the page.
        String encrptDataStr = encrypted.replaceAll("\\r|\\n", "");
        JSONObject encrptData = new JSONObject();
        encrptData.put("encrptData", encrptDataStr);
        // The reply is {"content":{"encrptData":...}}, without the method and platform keys most
        // other handlers add.
        JSONObject result = new JSONObject();
        result.put("content",encrptData);
        LogUtils.d("Content==="+result.toString());
        return result.toString();
    }

    public String decrptData(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // The input is read from sourceData here too, and the reply is
        // {"content":{"decrptData":...}}.
        String encrptData = jsonObject.getString("sourceData");
        String decrypted = SE.DO_DECRYPT_BASE64(encrptData);
        JSONObject decrptData = new JSONObject();
        decrptData.put("decrptData", decrypted);
        JSONObject result = new JSONObject();
        result.put("content",decrptData);
        return result.toString();
    }

    /**
     * js call native 发送数据埋点
     */
    public String dataTrack(String data) throws JSONException {
        // An empty string returns null, and a string that is not JSON throws JSONException to the
        // caller.
        if (TextUtils.isEmpty(data)) return null;
        JSONObject object = new JSONObject(data);
        parseData(object);
        return returnString("dataTrack");
    }

    /**
     * js call native 上报UI页面显示信息
     */
    public String uiPageAppear(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) return null;
        JSONObject object = new JSONObject(data);
        // A missing pageCode reaches bottomButtonCall as an empty string.
        String pageCode = object.optString("pageCode");
        bottomButtonCall(pageCode);
        return returnString("uiPageAppear");
    }

    public interface JSInterface {

        void updateNoticeView(int msgType);
    }
    //数据统计
    private void parseData(JSONObject object) {
        String eventName = object.optString("eventName");
        // A missing or non-object values entry becomes an empty object, so the event is still
        // reported, with no properties.
        JSONObject values =object.optJSONObject("values");
        if(values == null)
        {
            LogUtils.i("values is null ,create values JSONObject");
            values = new JSONObject();
        }
        LogUtils.i("parseData eventName = "+eventName);
        HashMap<String, Object> valuesMap = new HashMap<String,Object>();
        Gson gson = new Gson();

        // Gson fills a raw HashMap, so numbers arrive as Double and nested objects as maps;
        // {"level":3} becomes level mapped to 3.0.
        valuesMap = gson.fromJson(values.toString(), valuesMap.getClass());
        try {
            // Exceptions from the event call are printed and swallowed, so dataTrack still sends
            // its acknowledgement.
            Point.doCustomizeEvent(mActivity, eventName, valuesMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //阿里云日志上传
    private void aliyunSlsGetOrderSuccess(String orderId) {
        HashMap<String, Object> currentInfo = new HashMap<>();
        // The order id goes under the key order_id, with "h5" passed as the source argument to
        // AliSLS.
        currentInfo.put("order_id", orderId);
        AliSLS.aliYunSls_getOrderSuccess(mActivity, "h5", currentInfo);
    }

    public void parseTypeTwoData(JSONObject object) throws JSONException {
        // A missing timeConsumeName raises JSONException here; the optLong reads that follow
        // default to 0 when absent.
        object.getString("timeConsumeName");
        object.optLong("startTime");
        object.optLong("endTime");
    }

    private void parseTypeOneData(JSONObject object) {
        String subType = object.optString("subType");
        String eventName = object.optString("eventName");
        // The two subtypes are checked separately, and any other subType does nothing.
        if ("Click".equals(subType)) {
            clickEvent(eventName, object);
        }
        if ("ZF".equals(subType)) {
            payEvent(eventName, object);
        }
    }

    private void payEvent(String eventName, JSONObject object) {
        object.optString("zfId");
        object.optInt("zfMn");
        object.optString("ext");
    }

    private void clickEvent(String eventName, JSONObject object) {
        object.optString("ext");
    }

    //底部按钮页面显示信号上报
    public abstract void bottomButtonCall(String pageCode);
}
