/*
 * Collects device identifiers and shared request fields for the SDK's HTTP layer. init caches the
 * package name, project id, channel sort id and session id in static fields. getDeviceMsg reads
 * the stored device id and builds a map of identifier headers, and getCommonBean packs the cached
 * values into a CommonBean. getCommonBean's device id is set only by getDeviceMsg and its other
 * fields only by init, so both must run first or those fields are null.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.point.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {

    private static final String XML_FILE_NAME = "edfdeviceids";
    private static final String DEVICE_ID = "deviceId";
    private static String mDeviceId;
    private static String packageName;
    private static String mSessionId;
    private static String mProjectId;
    private static String mChannelSortId;

    public static void init(Context context) {
        packageName = context.getPackageName();
        mProjectId = GUtils.getProjectId(context);
        mChannelSortId = AssetsUtils.getChannelSortId(context);
        mSessionId = Point.getSessionId(context);
    }

    public static Map<String, String> getDeviceMsg(Context context, Map<String, String> map) {
        // This also refreshes the static device id that getCommonBean reads.
        mDeviceId = SharedPreferencesUtils.getStringValueFromXML(context, XML_FILE_NAME, DEVICE_ID);
        Map<String, String> headers = new HashMap<>();
        headers.put("imsi", AndroidSystemUtils.getCurrentImsi(context));
        headers.put("imei", AndroidSystemUtils.getCurrentImei(context));
        headers.put("uuid", mDeviceId);
        headers.put("androidId", AndroidSystemUtils.getAndroidId(context));
        // map must be non-null. Its oaId and aaId entries are copied, and idfa and idfv are always
        // sent empty.
        headers.put("oaid", map.get("oaId"));
        headers.put("aaid", map.get("aaId"));
        headers.put("idfa", "");
        headers.put("idfv", "");
        headers.put("userAgent", getUserAgent(context));
        return headers;
    }

    public static String getUserAgent(Context context) {
        // The user agent from GUtils wins, and the platform is asked only when that value is
        // empty. If the platform call throws, the empty or null GUtils value is returned.
        String userAgent = GUtils.getWebViewUA(context);
        if (TextUtils.isEmpty(userAgent)) {
            try {
                // Before API 19 there is no static WebSettings.getDefaultUserAgent, so a temporary
                // WebView is created to read the string and then destroyed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    WebView webView = new WebView(context);
                    userAgent = webView.getSettings().getUserAgentString();
                    webView.destroy();
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Exception e) {
                LogUtils.e("GetWebViewUserAgent Exception");
                e.printStackTrace();
            }
        }
        return userAgent;
    }

    public static CommonBean getCommonBean() {

        ClientBean clientBean = new ClientBean("1.10.0", "2024-08-19_11-46", "android" + AndroidSystemUtils.getSystemVersion(),
                "INLAND", "zh_CN", "XR", "STANDARD", "MAINLAND");
        Log.i("EDF==========","projectid = "+mProjectId+",sessionId = "+mSessionId);
        return new CommonBean(mDeviceId, packageName, "ANDROID", mProjectId, clientBean, ConstantUtils.isGrayVersion, mChannelSortId, mSessionId);
    }
}
