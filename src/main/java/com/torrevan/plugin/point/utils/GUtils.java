package com.torrevan.plugin.point.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

import com.torrevan.baselib.log.LogUtils;
import com.tormerel.jtlyanalyticsV2.plgin.GDTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.TTSDKAnalytics;

public class GUtils {

    private static String webViewUA;

    /**
     * Sets the view's visibility on the UI thread; the web bridges call this from their own
     * threads.
     */
    public static void updateViewState(Activity activity, View view, int visibility) {
        activity.runOnUiThread(() -> view.setVisibility(visibility));
    }

    /**
     * The package's channel as the media plug-ins read it (TT first, then GDT); null when neither
     * is on or neither finds one.
     */
    public static String getProjectId(Context context) {
        String channel = TTSDKAnalytics.getInstance().getProjectId(context);
        return channel != null ? channel : GDTSDKAnalytics.getInstance().getProjectId(context);
    }

    /**
     * The WebView user agent, read once and kept; empty when it can't be read.
     */
    public static synchronized String getWebViewUA(Context context) {
        if (webViewUA == null) {
            try {
                webViewUA = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.e("GetWebViewUserAgent Exception");
                return "";
            }
        }
        return webViewUA;
    }
}
