package com.torrevan.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.logic.login.thirdparty.MiitHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidSystemUtils {

    private static final Pattern DISPLAY_MODE = Pattern.compile("display_mode/(\\d+)");

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads ".../display_mode/N/..." of an SDK page URL. N holds one bit per field: bit 0 screen
     * orientation (1 portrait), bit 1 tool bar visible, bit 2 bar position (0 top, 1 bottom),
     * bit 3 game screen orientation (0 follows the game). Null when the URL has no display mode.
     */
    public static WebViewPositionBean getDisplayModeValue(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = DISPLAY_MODE.matcher(url);
        if (!matcher.find()) {
            return null;
        }
        int mode = Integer.parseInt(matcher.group(1));
        WebViewPositionBean bean = new WebViewPositionBean();
        bean.setScreenOrientation(mode & 1);
        bean.setWebUtilsBarVisible((mode >> 1) & 1);
        bean.setWebUtilsBarPosition((mode >> 2) & 1);
        bean.setGameScreenOrientation((mode >> 3) & 1);
        return bean;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** First IMEI that SimInfoUtils finds, or "". */
    public static String getCurrentImei(Context context) {
        return first(SimInfoUtils.getImeiList(context));
    }

    /** First IMSI that SimInfoUtils finds, or "". */
    public static String getCurrentImsi(Context context) {
        return first(SimInfoUtils.getImsiList(context));
    }

    private static String first(List<String> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The whole asset as text, or "" when it cannot be read.
     */
    public static String getAssetFileToString(Context context, String name) {
        return MiitHelper.loadPemFromAssetFile(context, name);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The value of the query parameter key, still URL-encoded, or null when it is absent.
     */
    public static String urlSplit(String url, String key) {
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
