/*
 * request is the single entry point. It rewrites the URL while isHostTimeOut is set, adds the gray
 * header, runs a RequestTask on the AsyncTask pool and sends the parsed result to
 * handleResultState. That method either answers the callback or starts a recovery path: a captcha
 * retry, a domain-time record, the global token-invalid callback, or a limiting view with a retry.
 * Both retry paths call request again with the same Request object, so changes made to its URL,
 * headers or body carry over.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaResultHandler;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.utils.ErrorCode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpManager {

    /**
     * Static and shared by all requests. It flips each time the limiting view reports
     * STATE_CODE_2.
     */
    private static boolean isHostTimeOut = false;

    public static <T> void request(final Context context,
                                   final Request request,
                                   final GsonCallback<T> callback) {
        // A null context returns without calling the callback at all.
        if (context == null) {
            return;
        }
        // The result type comes from the callback's declared type argument and tells RequestTask
        // what to parse into.
        Type type = getTypeFromInterface(callback);
        // The Request is changed in place, so a later retry of it keeps the rewritten URL.
        if (isHostTimeOut) {
            String requestHost = request.getUrl();
            String reset = getTimeOutUrl(requestHost);
            request.setUrl(reset);
        }
        // When the request has no header map, a new one holding only Gray-Version is set on it.
        if (ConstantUtils.isGrayVersion) {
            Map headers = request.getHeaders();
            if (headers == null) {
                headers = new HashMap<>();
                headers.put("Gray-Version", "true");
                request.setHeaders(headers);
            } else {
                request.getHeaders().put("Gray-Version", "true");
            }
            LogUtils.e("", "header params = " + headers.toString());
        }
        RequestTask<T> task = new RequestTask<T>(context, type, request.isNotShowLoading(), new RequestTask.Callback<T>() {

            @Override
            public void onResult(T result) {
                HttpManager.handleResultState(context, request, result, callback);
            }
        });
        // executeOnExecutor with the thread pool lets requests run at once instead of on the
        // serial default executor used from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            task.execute(request);
        }
    }

    private static String getTimeOutUrl(String oldValue) {
        String head = getBaseUrlName(oldValue);
        String reset = "";

        // Example: a URL on the other listed host has that host prefix replaced by the replacement
        // host with the path unchanged, and a URL already on the replacement host maps to itself.
        if (oldValue.contains("https://sdk.partner.example") || oldValue.contains("https://sdktest.publisher.example")) {
            reset = "https://sdk.partner.example";
            if (!TextUtils.isEmpty(reset)) {
                return oldValue.replace(head, reset);
            } else {
                return reset;
            }
        } else if (head.contains("")) {
            if (!TextUtils.isEmpty(reset)) {
                return oldValue.replace(head, reset);
            } else {
                return reset;
            }
        }

        return oldValue;
    }

    /**
     * Returns the first listed host prefix that the URL contains.
     */
    private static String getBaseUrlName(String oldValue) {
        String head = "";
        if (oldValue.contains("https://sdktest.publisher.example")) {
            head = "https://sdktest.publisher.example";
        } else if (oldValue.contains("https://sdk.partner.example")) {
            head = "https://sdk.partner.example";
        } else if (oldValue.contains("https://sdk.partner.example")) {
            head = "https://sdk.partner.example";
        } else if (oldValue.contains("")) {
            head = "";
        }
        return head;
    }

    /**
     * The callback must be an object whose class directly implements a parameterised GsonCallback
     * as its first interface. Example: new GsonCallback<ResultBean>() {...} yields ResultBean.
     */
    private static <T> Type getTypeFromInterface(GsonCallback<T> callback) {

        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();

        ParameterizedType parameterizedType = (ParameterizedType) genericInterfaces[0];
        return parameterizedType.getActualTypeArguments()[0];
    }


    private static <T> void handleResultState(final Context context, final Request request, T result, GsonCallback<T> callback) {
        if (result instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) result;
            switch (resultBean.getCode()) {
                // 200 is success.
                case 200:

                    callback.onFinish(result);
                    break;
                // Code 0 counts as success for GET only; for any other method it fails.
                case 0:
                    if (request.getMethod() == Request.RequestType.GET) {
                        callback.onFinish(result);
                    } else {
                        callback.onFailure(result);
                    }
                    break;
                // The callback is answered later, by the captcha result path.
                case ErrorCode.CAPTCHA_ERROR1:
                case ErrorCode.CAPTCHA_ERROR2:
                    retryHttpRequest(context, resultBean.getCode(), request, result, callback);
                    break;
                // Records the domain time, then fails with no retry here.
                case ErrorCode.API_SYSTEM_ERROR:
                case ErrorCode.HTTP_TIME_OUT_ERROR:
                    setSwitchDomain(context, request);
                    callback.onFailure(result);
                    break;
                // Once logged in, the global token-invalid callback handles this and this
                // request's callback is never called.
                case ErrorCode.TOKEN_INVALID_CODE:// token 失效回调
                    if (ConstantUtils.isLogin) {
                        if (CaptchaLimitingManager.getInstance().getTokenInvalidCallBack() != null) {
                            CaptchaLimitingManager.getInstance().getTokenInvalidCallBack().result();
                        } else {
                            LogUtils.e("getTokenInvalidCallBack 对象为null");
                        }
                    } else {
                        LogUtils.i("", "TOKEN_INVALID_CODE 用户还未登录成功");
                        callback.onFailure(result);
                    }
                    break;
                // Shows the limiting view with viewType 1; the callback is answered by the retried
                // request.
                case ErrorCode.LIMITING_ERROR:
                    setHostRetryRequest(context, request, callback, 1, resultBean.getMsg());
                    break;
                default:
                    callback.onFailure(result);
                    break;
            }
        } else {
            // A result that is not a ResultBean always fails, so success needs T to be a
            // ResultBean or a subclass of it.
            Log.e("", "result not belong to resultBean");
            callback.onFailure(result);
        }
    }

    private static <T> void retryHttpRequest(final Context context, int code, final Request request, final T result, final GsonCallback<T> callback) {
        CaptchaResultHandler.getInstance().showCaptcha(context, code);
        CaptchaResultHandler.getInstance().setCallback(new CaptchaResultHandler.ResultCallback() {
            @Override
            public void onResult(RequestLimit requestLimit) {
                // A null captcha result leaves the request with no answer.
                if (requestLimit == null) {
                    return;
                }
                // Only ret 0 (solved) and 2 (cancelled) act; any other value leaves the callback
                // unanswered.
                int ret = Integer.parseInt(requestLimit.getRet());
                switch (ret) {
                    case 0:
                        // The body must be JSON with a "common" object. {"common":{...}} becomes
                        // {"common":{..., "requestLimit":{"randstr":...,"ticket":...}}}, then the
                        // same Request is sent again.
                        String body = request.getBody();
                        try {
                            JSONObject limitRequest = new JSONObject();
                            limitRequest.put("randstr", requestLimit.getRandstr());
                            limitRequest.put("ticket", requestLimit.getTicket());
                            JSONObject jsonObject = new JSONObject(body);
                            JSONObject commonInfo = jsonObject.getJSONObject("common");
                            commonInfo.put("requestLimit", limitRequest);
                            jsonObject.put("common", commonInfo);
                            request.setBody(jsonObject.toString());
                            HttpManager.request(context, request, callback);
                        } catch (Exception e) {
                            // If the body does not parse, the request is neither resent nor
                            // failed.
                            e.printStackTrace();
                        }
                        // Cleared after a solve so that a later captcha result does not resend
                        // this request; on cancel it stays set.
                        if (CaptchaResultHandler.getInstance().getCallback() != null) {
                            CaptchaResultHandler.getInstance().clearCallback();
                        }
                        break;
                    case 2:
                        LogUtils.d("user cancel captcha");
                        callback.onFailure(result);
                        break;
                }
            }
        });
    }

    private static <T> void setHostRetryRequest(final Context context, final Request request,
                                                final GsonCallback<T> callback, int viewType, String msg) {
        String url = request.getUrl();
        // Limiting on the two log hosts is ignored without an answer: no view is shown and no
        // callback is called.
        if (url.contains("https://sdklog.sdkvendor.example") || url.contains("https://logtest.publisher.example")) {
            LogUtils.e("服务器返回限流提示，时长上报不做处理：" + msg);
            return;
        }
        LogUtils.e("" + viewType);
        CaptchaLimitingManager.getInstance().showLimitingTipsView(context, msg, viewType, false);
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int status) {
                // STATE_CODE_2 flips the flag before resending, so this request and all later ones
                // go through getTimeOutUrl while it is true. Any status resends the request.
                if (ConstantUtils.STATE_CODE_2 == status) {
                    HttpManager.isHostTimeOut = !HttpManager.isHostTimeOut;
                }
                HttpManager.request(context, request, callback);
            }
        });
    }

    /**
     * 保存请求域名切换时长
     */
    private static void setSwitchDomain(Context context, Request request) {
        if (context == null) {
            LogUtils.e("", "setSwitchDomain context is null");
            return;
        }
        String url = request.getUrl();
        // Writes the current millis as DOMAIN_TIME under edfdomaintime for either API host.
        if (url.contains("https://sdk.partner.example") ||
                url.contains("https://sdktest.publisher.example")) {
            SharedPreferencesUtils.saveValueToXML(context, "edfdomaintime",
                    "DOMAIN_TIME", String.valueOf(System.currentTimeMillis()));
        }
        // For the replacement host the time just written is overwritten with "" and the backup
        // time string is cleared, so only the other host keeps a timestamp.
        if (url.contains("https://sdk.partner.example")) {
            ConstantUtils.recordBackupDomainTimeStr = "";
            SharedPreferencesUtils.saveValueToXML(context, "edfdomaintime",
                    "DOMAIN_TIME", "");
        }
    }

}
