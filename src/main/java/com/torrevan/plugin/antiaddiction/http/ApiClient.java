/*
 * Wraps HttpManager in a lazily created singleton that builds POST requests. Each API post first
 * sets Constant.BASEPREFIX, then joins the debug host or that prefix with the given path. postLog
 * targets fixed log hosts and does not update the prefix. buildQueryString supplies the common v,
 * r and p parameters that AntiAddictionApi appends to every path. The params map is shared state
 * on the singleton, and each query build replaces it.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ApiClient {
    private static final String AND_SEPARATOR = "&";
    private static final String EQUALS_SEPARATOR = "=";
    private Map<String, String> params = new HashMap<String, String>();

    private static class SingletonHolder {
        static ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Post 请求
     *
     * @param context 上下文
     * @param diffUrl 地址后缀
     * @param params 数据
     * @param notShowLoading 是否不显示loading
     */
    public void postRequest(Context context, String diffUrl, String params, boolean notShowLoading, GsonCallback callback) {
        // This must run before the builder below, because the release URL reads BASEPREFIX when it
        // is built.
        updateBaseUrl(context);
        // The same callback is given to both the Request and HttpManager.request.
        HttpManager.request(context,
                new Request.Builder()
                        .setUrl((Constant.ISDEBUG ? "https://sdktest.gamecorp.example" : Constant.BASEPREFIX) + diffUrl)
                        .setContext(context)
                        .setParams(params)
                        .setRequestType(Request.RequestType.POST)
                        .setCallback(callback)
                        .setNotShowLoading(notShowLoading)
                        .build(), callback);
    }

    public void postRequestWithHeaders(Context context, String diffUrl, String params, Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        // This must run before the URL is built, as in postRequest.
        updateBaseUrl(context);
        HttpManager.request(context,
                new Request.Builder()
                        .setUrl((Constant.ISDEBUG ? "https://sdktest.gamecorp.example" : Constant.BASEPREFIX) + diffUrl)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .build(), callback);
    }

    public void postLog(Context context, String diffUrl, String params, boolean notShowLoading, GsonCallback callback) {
        // Both hosts are constant strings and Constant.BASEPREFIX is not consulted, so only
        // ISDEBUG chooses the log host.
        if (TextUtils.isEmpty("https://logtest.gamecorp.example") || TextUtils.isEmpty("https://sdklog.sdkvendor.example")) {
            return;
        }
        HttpManager.request(context,
                new Request.Builder()
                        .setUrl((Constant.ISDEBUG ? "https://logtest.gamecorp.example" : "https://sdklog.sdkvendor.example") + diffUrl)
                        .setContext(context)
                        .setParams(params)
                        .setRequestType(Request.RequestType.POST)
                        .setCallback(callback)
                        .setNotShowLoading(notShowLoading)
                        .build(), callback);
    }

    /**
     * Joins the non-empty pairs with "=" and "&", in HashMap iteration order, for example
     * v=1.10.0&r=48213907&p=com.example.game. A pair with an empty value, such as p before init
     * sets the package name, is left out.
     */
    public String buildQueryString() {
        Map<String, String> params = buildCommonParams();
        StringBuilder queryString = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (queryString.length() > 0) {
                    queryString.append(AND_SEPARATOR);
                }
                queryString.append(key);
                queryString.append(EQUALS_SEPARATOR);
                queryString.append(value);
            }
        }
        return queryString.toString();
    }

    private Map<String, String> buildCommonParams() {
        // A new map is assigned on every call, so the previous query's random value is not reused.
        this.params = new HashMap<String, String>();
        this.params.put("v", "1.10.0");
        // nextInt(89999999) yields 0 to 89999998; adding 10000000 gives an eight-digit value from
        // 10000000 to 99999999.
        this.params.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        this.params.put("p", Constant.APP_PACKAGE_NAME);
        return this.params;
    }

    /**
     * Stores the base host in Constant.BASEPREFIX for release URLs and logs the domain in use.
     */
    private void updateBaseUrl(Context context) {
        if (ConstantUtils.isValidateBackupDomain(context)) {
            Constant.BASEPREFIX = "https://sdk.sdkvendor.example";
        } else {
            Constant.BASEPREFIX = "https://sdk.sdkvendor.example";
        }
        LogUtils.i("EDF", "防沉迷模块最终使用的域名为：" + Constant.BASEPREFIX);
    }
}
