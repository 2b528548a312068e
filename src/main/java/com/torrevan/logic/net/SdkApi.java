/*
 * Singleton that sends the SDK's backend requests. Each public post method and loginWithToken
 * builds an Authorization header and appends a freshly generated common query (version, random
 * number, product id) to an ApiUrls path. It then hands the result to a private do method, which
 * picks the host and passes a built Request with the caller's callback to HttpManager. State is
 * shared through static fields: SdkConfig supplies authorization, product and user data, and each
 * do method rewrites ApiUrls.domain through applyDomain before sending. reportRecharge instead
 * posts a JSON payload on a new thread through postBytes and readStream, and answers through the
 * callback from that thread.
 */
package com.torrevan.logic.net;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.SdkConfig;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.ReportVerificationBean;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.RequestRecorder;
import com.torrevan.plugin.point.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Title  ：网络请求相关
 */
public class SdkApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SdkApi instance;

    public static SdkApi getInstance() {

        if (instance == null) {
            synchronized (SdkApi.class) {

                // Checked again under the lock so two threads that both passed the first check
                // create only one instance.
                if (instance == null) {

                    instance = new SdkApi();
                }
            }
        }
        return instance;
    }

    /**
     * 发送post请求
     *
     * @param path     请求后缀
     * @param params   请求json格式字符串
     * @param callback 返回数据回调
     */
    public void postSigned(Context mContext, String path, String params, GsonCallback callback) {
        Map<String, String> header = new HashMap<>();
        // No Authorization header is sent while SdkConfig.authorization is null or empty.
        if (!TextUtils.isEmpty(SdkConfig.authorization))
            header.put("Authorization", SdkConfig.authorization);
        
        // Records the bare path, before the common query is appended.
        RequestRecorder.record(mContext, path);
        // Paths end in ?, so for PAY_INIT_PATH the tail becomes
        // /charge/pay/payInit?v=1.10.0&r=12345678&p=... with pairs in HashMap order; r is
        // regenerated on every call.
        doPost(mContext, path + encodeParams(buildCommonParams()), params, header, callback);
    }

    /**
     * Same as postSigned, but the caller decides whether HttpManager shows its loading view.
     */
    public void postSignedQuiet(Context mContext, String path, String params, boolean notShowLoading, GsonCallback callback) {

        Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(SdkConfig.authorization))
            header.put("Authorization", SdkConfig.authorization);
        
        RequestRecorder.record(mContext, path);
        doPostQuiet(mContext, path + encodeParams(buildCommonParams()), params, header, notShowLoading, callback);
    }

    /**
     * 发送post请求
     *
     * @param path     请求后缀
     * @param params   请求json格式字符串
     * @param callback 返回数据回调
     */

    public void postUpload(Context mContext, String path, String params, boolean notShowLoading, GsonCallback callback) {

        Map<String, String> header = new HashMap<>();
        if (!TextUtils.isEmpty(SdkConfig.authorization))
            header.put("Authorization", SdkConfig.authorization);

        // Unlike the other post methods, this one is not passed to RequestRecorder and is sent as
        // an UPOST request.
        doUpload(mContext, path + encodeParams(buildCommonParams()), params, header, notShowLoading, callback);
    }


    /**
     * 功能描述：这是用于token 自动登录专用请求接口
     *
     * @param path     请求地址
     * @param params   请求参数封装对象
     * @param callback 请求结果监听对象
     */
    public void loginWithToken(Context context, String token, String path, String params, GsonCallback callback) {

        Map<String, String> header = new HashMap<>();
        HashMap<String, Object> ali_params = new HashMap<>();
        ali_params.put("login_type", "token");
        AliSLS.aliYunSls_loginServerStart(context, ali_params);
        // The supplied token is used as Authorization as is, in place of SdkConfig.authorization;
        // the start of a token login is reported to AliSLS first.
        header.put("Authorization", token);
        doPost(context, path + encodeParams(buildCommonParams()), params, header, callback);
    }

    /**
     * 对外提供公共签名参数
     */
    public String getSignedQuery() {
        // Returns a different query on each call because the random r changes.
        return encodeParams(buildCommonParams());
    }

    //参数分隔符
    private static final String PARAM_SEPARATOR = "&";
    //键值对分隔符
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * 添加公共参数（版本号、随机数等）
     */
    private Map<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "1.10.0");
        // nextInt(89999999) yields 0 to 89999998, so r runs from 10000000 to 99999998 and always
        // has 8 digits.
        params.put("r", String.valueOf((new Random().nextInt(89999999) + 10000000)));
        // If productId is null or empty, encodeParams leaves p out of the query.
        params.put("p", SdkConfig.productId);

        return params;
    }

    /**
     * 编码参数
     */
    private String encodeParams(Map<String, String> params) {

        StringBuilder paramsString = new StringBuilder();
        // 遍历key值
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Pairs with an empty key or value are skipped, and the separator is added only
            // between kept pairs, so v=1.10.0 with an empty p gives v=1.10.0 and no trailing &.
            // Values are appended as they are.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (paramsString.length() > 0) {
                    paramsString.append(PARAM_SEPARATOR);
                }

                paramsString.append(key)
                        .append(KEY_VALUE_SEPARATOR)
                        .append(value);
            }
        }
        LogUtils.d(paramsString.toString());
        return paramsString.toString();
    }


    /**
     * 功能描述： 关于开始支付，那一步的  请求
     *
     * @param preOrderParamBean 请求参数实体类
     * @param callback          回调
     */
    public void requestPayInit(Context context, PayParams.PreOrderParamBean preOrderParamBean, GsonCallback<ResultBean<PayInitBean>> callback) {

        PayParams payParams = new PayParams();

        // The bean is wrapped in PayParams, serialized by Gson and sent through postSigned, which
        // never sets the loading flag on the request.
        payParams.setPreOrderParam(preOrderParamBean);
        postSigned(context, ApiUrls.PAY_INIT_PATH, new Gson().toJson(payParams), callback);
    }


    /**
     * 问题描述：订单查询
     */
    public void queryPayResult(Context context, String orderId, boolean notShowLoading, GsonCallback<ResultBean<Integer>> callback) {

        PayConsoleBean payConsoleBean = new PayConsoleBean();
        payConsoleBean.setOrderId(orderId);
        // The order id goes as JSON through postUpload, so this query is an UPOST request and is
        // not recorded.
        postUpload(context, ApiUrls.PAY_QUERY_PATH, new Gson().toJson(payConsoleBean), notShowLoading, callback);
    }




    /*------------------------充值时 上报数据中台---------------------------------*/

    /**
     * 功能描述：上报数据中台
     */
    public void reportRecharge(final Context context, String orderNo, int payMoney, final GsonCallback<String> callback) {

        try {
            ReportVerificationBean reportVerificationBean = new ReportVerificationBean();

            reportVerificationBean.setActionType("recharge");//事件类型
            // Seconds since the epoch, narrowed to int.
            reportVerificationBean.setActionTime((int) (System.currentTimeMillis() / 1000));
            reportVerificationBean.setPackageName(context.getPackageName());// String 游戏包名
            reportVerificationBean.setPackageChannel(GUtils.getProjectId(context));//游戏渠道号
            reportVerificationBean.setChannelSortId(AssetsUtils.getChannelSortId(context));//SDK的渠道标识
            reportVerificationBean.setOs(2);//操作系统

            reportVerificationBean.setUuid(Point.getLocalUUID(context));//设备唯一标识
            reportVerificationBean.setImei(AndroidSystemUtils.getCurrentImei(context));//手机的IMEI
            reportVerificationBean.setAndroidid(AndroidSystemUtils.getAndroidId(context));//手机的安卓ID
            reportVerificationBean.setUa(DeviceUtils.getUserAgent(context));//设备的UA参数

            // If the stored ids have no MSA_OAID entry, Map.get returns null and the bean gets
            // null.
            reportVerificationBean.setOaid(DeviceIdStore.getInstance().loadIds().get("MSA_OAID"));//oaid

            JSONObject extendedData = new JSONObject();
            extendedData.put("userID", SdkConfig.userId);
            extendedData.put("userAccount", SdkConfig.userAccount);
            extendedData.put("sdkOrderNo", orderNo);
            extendedData.put("payMoney", payMoney);
            // User id, account, order number and amount are nested as a JSON string inside the
            // bean, not as JSON fields of the body.
            reportVerificationBean.setExtendedData(extendedData.toString());


            String json = new Gson().toJson(reportVerificationBean);
            LogUtils.i("EDF", "mediareportInit data== " + json);

            // The post runs on a new thread, so the callback below is invoked on that thread, not
            // on the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // postBytes returns null after failing, and new String(null) then throws,
                        // which lands in the catch below and ends in onFailure.
                        byte[] post = postBytes(context, ApiUrls.REPORT_VERIFICATION_URL, json.getBytes(StandardCharsets.UTF_8));
                        String resultstr = new String(post, StandardCharsets.UTF_8);
                        LogUtils.i("EDF", "mediareportInit resultstr== " + resultstr);
                        JSONObject result = new JSONObject(resultstr);
                        // optInt gives 0 when code is missing, so a body without code also counts
                        // as success.
                        if (result.optInt("code") == 0) {
                            callback.onFinish(result.optString("data"));
                        } else {
                            callback.onFailure(result.optString("message"));
                        }

                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "test log mediareportInit");
                        callback.onFailure("请求出现异常情况，正常上报给媒体即可。");
                    }
                }
            }).start();


        } catch (Exception e) {
            // Covers failures while building the payload; here onFailure runs on the caller's
            // thread.
            LogUtils.e(e, "EDF", "mediareportInit exception");
            callback.onFailure("出现异常情况，正常上报给媒体即可。");
        }
    }

    /**
     * 以 POST 发送 JSON 字节数据，响应码非 200 时重试一次
     */
    public static byte[] postBytes(Context context, String path, byte[] jsonbyte) {
        HttpURLConnection connection = null;
        byte[] result = null;
        boolean post = false;
        int count = 0;
        // Up to two attempts: a first non-200 response sets count to 1 and sleeps 2 seconds, and a
        // second sets it to 2 and returns null.
        while (!post) {
            try {
                connection = (HttpURLConnection) new URL(path).openConnection();
                LogUtils.i("EDF", "connection =  " + connection.toString());
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");

                // The body is written before getResponseCode, which completes the request and
                // reads the status.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(jsonbyte);
                dos.flush();
                dos.close();
                // Only exactly 200 is success; other 2xx codes are retried like failures.
                if (connection.getResponseCode() == 200) {
                    post = true;
                    InputStream inputStream = connection.getInputStream();
                    result = readStream(inputStream);
                } else {
                    LogUtils.e("LYSDK", "post connection failed. code:" + connection.getResponseCode());
                    count++;
                    if (count != 2) {
                        Thread.sleep(2000);
                    } else {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return null;
                    }
                }
            } catch (InterruptedException e) {
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log httpPostByte");
                return null;
            } finally {
                // Runs after every attempt, including the successful one once readStream has
                // finished, so each retry opens a new connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * 功能描述： 发送 GET 请求
     */

    public void getRequest(Context context, String path, final GsonCallback callback) {

        // path is used as the full URL: no host, common query or Authorization header is added,
        // and the loading view is turned off.
        Request request = new Request.Builder().setUrl(path).setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback).setNotShowLoading(true).build();
        HttpManager.request(context, request, callback);

    }


    /**
     * 发送 POST 请求
     */
    private void doPost(Context mContext, String path, String params, Map<String, String> header, final GsonCallback callback) {

        applyDomain(mContext);
        // The host is chosen per request: TEST_DOMAIN when debug mode is on, otherwise
        // ApiUrls.domain as just set by applyDomain.
        Request request = new Request.Builder().setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.TEST_DOMAIN : ApiUrls.domain) + path)
                .setContext(mContext).setParams(params)
                .setHeaders(header).setRequestType(Request.RequestType.POST)
                .setCallback(callback).build();

        HttpManager.request(mContext, request, callback);
    }

    /**
     * 发送 POST 请求，可设置是否显示加载框
     */
    private void doPostQuiet(Context mContext, String path, String params, Map<String, String> header, boolean notShowLoading, final GsonCallback callback) {

        applyDomain(mContext);
        Request request = new Request.Builder().setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.TEST_DOMAIN : ApiUrls.domain) + path)
                .setContext(mContext).setParams(params)
                .setHeaders(header).setNotShowLoading(notShowLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback).build();

        HttpManager.request(mContext, request, callback);
    }

    /**
     * 发送 UPOST 请求，可设置是否显示加载框
     */
    private void doUpload(Context mContext, String path, String params, Map<String, String> header, boolean notShowLoading, final GsonCallback callback) {

        applyDomain(mContext);
        // Same as doPost, but sent as UPOST with the caller's loading flag.
        Request request = new Request.Builder().setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.TEST_DOMAIN : ApiUrls.domain) + path)
                .setContext(mContext).setParams(params)
                .setHeaders(header).setNotShowLoading(notShowLoading)
                .setRequestType(Request.RequestType.UPOST)
                .setCallback(callback).build();

        HttpManager.request(mContext, request, callback);
    }

    // 选择请求使用的域名
    private void applyDomain(Context mContext) {
        // Rewrites the shared ApiUrls.domain before every request, choosing the branch by
        // ConstantUtils.isValidateBackupDomain, and logs the host that results.
        if (ConstantUtils.isValidateBackupDomain(mContext)) {
            ApiUrls.domain = "https://sdk.examplebrand.example";
        } else {
            ApiUrls.domain = "https://sdk.examplebrand.example";
        }

        LogUtils.i("EDF", "最终使用的域名为：" + ApiUrls.domain);
    }


    /*---------------------------------数据中台上报公用方法----------------------------------*/

    public static final byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len;
        try {
            // Reads in 100-byte chunks until read returns -1 at end of stream; an IOException
            // makes the method return null instead of partial data.
            while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                bout.write(buffer, 0, len);
            }
            return bout.toByteArray();
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log IOException");
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }
        }
        return null;
    }


}
