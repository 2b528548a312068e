/*
 * Each public aliYunSls_ method only names its event and passes the caller's map to send. send
 * builds the JSON line on the calling thread and queues it on one background thread, where upload
 * fetches the token if none is kept yet and POSTs the line. The shared state is tokenProxy, set by
 * init from any thread, and token, used only by the upload thread. Because send checks the proxy
 * at call time, events sent before init are not queued later.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.plugin.SDKInfoCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's flow events (init, login, charge, bind, device id, privacy) to the log service.
 * Each event carries the common values of SDKInfoCache plus its own properties. Uploads run one at
 * a time on a background thread, with the token that the proxy set by Point.init gives; until
 * Point.init has run, events are only logged.
 */
public class AliSLS {

    private static final String TAG = "AliSLS";
    private static final String TRACK_URL = "https://sls.examplebrand.example/logstores/sdk_event/track";
    /**
     * Only these cache keys go into every event; keys such as role_id are sent only when the
     * caller's map holds them.
     */
    private static final String[] COMMON_KEYS = {"session_id", "uuid", "package_name", "channel_sort_id",
            "sdk_version", "sdk_build", "app_version", "os_version", "device_model", "account_id"};
    /**
     * A single thread runs uploads in the order they were sent, so the static token needs no lock.
     * As a daemon thread it does not keep the process alive.
     */
    private static final ExecutorService UPLOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AliSLS");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile, because init and send may run on different threads.
     */
    private static volatile AliyunSLSTokenProxy tokenProxy;
    /** Read and written on the upload thread only. */
    private static String token;

    /**
     * Passing null stops uploading again; later events are then only logged.
     */
    public static void init(AliyunSLSTokenProxy proxy) {
        tokenProxy = proxy;
    }

    /**
     * The caller's map may be null. It is read when send runs, not copied.
     */
    public static void aliYunSls_initStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "initStart", extendEventProperty);
    }

    public static void aliYunSls_initServerStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "initServerStart", extendEventProperty);
    }

    public static void aliYunSls_initServerSuccess(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "initServerSuccess", extendEventProperty);
    }

    public static void aliYunSls_initServerFail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "initServerFail", extendEventProperty);
    }

    public static void aliYunSls_initComplete(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "initComplete", extendEventProperty);
    }

    public static void aliYunSls_loginStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginStart", extendEventProperty);
    }

    public static void aliYunSls_loginServerStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginServerStart", extendEventProperty);
    }

    public static void aliYunSls_loginServerSuccess(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginServerSuccess", extendEventProperty);
    }

    public static void aliYunSls_loginServerFail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginServerFail", extendEventProperty);
    }

    public static void aliYunSls_loginSuccess(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginSuccess", extendEventProperty);
    }

    public static void aliYunSls_loginFail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "loginFail", extendEventProperty);
    }

    public static void aliYunSls_bindThirdH5Start(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "bindThirdH5Start", extendEventProperty);
    }

    public static void aliYunSls_bindThirdH5Success(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "bindThirdH5Success", extendEventProperty);
    }

    public static void aliYunSls_bindThirdH5Fail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "bindThirdH5Fail", extendEventProperty);
    }

    public static void aliYunSls_chargeStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "chargeStart", extendEventProperty);
    }

    public static void aliYunSls_chargeSuccess(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "chargeSuccess", extendEventProperty);
    }

    public static void aliYunSls_chargeFail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "chargeFail", extendEventProperty);
    }

    /**
     * source names the page the order came from, e.g. "h5".
     */
    public static void aliYunSls_getOrderSuccess(Context context, String source, HashMap<String, Object> extendEventProperty) {
        // The map is copied so that adding source leaves the caller's map unchanged. The copy
        // constructor needs a non-null map. source replaces any "source" key already in the map.
        HashMap<String, Object> properties = new HashMap<>(extendEventProperty);
        properties.put("source", source);
        send(context, "getOrderSuccess", properties);
    }

    public static void aliYunSls_cancellationH5(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "cancellationH5", extendEventProperty);
    }

    public static void aliYunSls_userCenterH5Launch(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "userCenterH5Launch", extendEventProperty);
    }

    public static void aliYunSls_privacyAgreementAccept(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "privacyAgreementAccept", extendEventProperty);
    }

    public static void aliYunSls_privacyAgreementReject(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "privacyAgreementReject", extendEventProperty);
    }

    public static void aliYunSls_getDeviceInfoStart(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "getDeviceInfoStart", extendEventProperty);
    }

    public static void aliYunSls_getDeviceInfoSuccess(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "getDeviceInfoSuccess", extendEventProperty);
    }

    public static void aliYunSls_getDeviceInfoFail(Context context, HashMap<String, Object> extendEventProperty) {
        send(context, "getDeviceInfoFail", extendEventProperty);
    }

    /**
     * Builds the log line now, so later changes to the cache or the caller's map don't reach it.
     */
    private static void send(Context context, String event, HashMap<String, Object> extendEventProperty) {
        JSONObject log = new JSONObject();
        try {
            // Common values go in first, so a caller's property with the same key overwrites them.
            for (String key : COMMON_KEYS) {
                String value = SDKInfoCache.getInstance().getValueByCache(context, key);
                if (!TextUtils.isEmpty(value)) {
                    log.put(key, value);
                }
            }
            if (extendEventProperty != null) {
                for (Map.Entry<String, Object> entry : extendEventProperty.entrySet()) {
                    // Every value is stored as text, so a null becomes "null" and 6.0 becomes
                    // "6.0".
                    log.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Put last, so event and time win over same-named properties.
            log.put("event", event);
            log.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // After a build error the partly built line is still logged and, if there is a proxy,
            // uploaded.
            Log.e(TAG, "build " + event, e);
        }
        Log.d(TAG, event + " " + log);
        // The volatile field is read once, so the null check and the queued task use the same
        // proxy.
        AliyunSLSTokenProxy proxy = tokenProxy;
        if (proxy == null) {
            Log.d(TAG, event + " not uploaded: Point.init has not run");
            return;
        }
        UPLOADER.execute(() -> upload(proxy, event, log));
    }

    /**
     * The token is fetched once and kept. An empty answer, or the server's error envelope (which
     * carries "code"), is no token: the event is dropped and the next one asks again.
     */
    private static void upload(AliyunSLSTokenProxy proxy, String event, JSONObject log) {
        // Once a token is kept, every later upload in this process reuses it, and getToken is
        // called again only while none is kept.
        if (token == null) {
            // This call blocks the upload thread, so events queued behind it wait.
            String answer = proxy.getToken();
            // The event is dropped, not queued again.
            if (TextUtils.isEmpty(answer) || isErrorEnvelope(answer)) {
                Log.d(TAG, event + " not uploaded: no token (" + answer + ")");
                return;
            }
            token = answer;
        }
        HttpURLConnection conn = null;
        try {
            // Each request carries one event: {"__topic__": event, "__logs__": [log]}.
            JSONObject body = new JSONObject();
            body.put("__topic__", event);
            body.put("__logs__", new JSONArray().put(log));
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(TRACK_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-apiversion", "0.6.0");
            // The UTF-8 byte length of the body, so a 512-byte body sends "512".
            conn.setRequestProperty("x-log-bodyrawsize", String.valueOf(bytes.length));
            conn.setRequestProperty("x-acs-security-token", token);
            // The stream is closed before getResponseCode, which completes the exchange.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            // The status is only logged; an error status is not retried.
            Log.d(TAG, event + " uploaded, HTTP " + conn.getResponseCode());
        } catch (Exception e) {
            // Network and JSON errors alike are only logged, and the event is lost.
            Log.e(TAG, event + " upload failed", e);
        } finally {
            // The connection is released on every path, failed or not.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Only a JSON object that has "code" counts as an error. Example: {"code":401} is rejected,
     * while abc fails to parse, returns false and is kept as the token.
     */
    private static boolean isErrorEnvelope(String answer) {
        try {
            return new JSONObject(answer).has("code");
        } catch (JSONException e) {
            return false;
        }
    }
}
