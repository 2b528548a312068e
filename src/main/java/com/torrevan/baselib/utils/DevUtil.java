/*
 * Pins the app's font scale to a fixed value so text ignores the system font-size setting, plus
 * small permission and recreate helpers. attachBaseContext applies the scale to a new base
 * context, and getResources applies it to any Resources handed in.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Desc:  * 开发者选项工具类
 */
public class DevUtil {

    /**
     * Nothing in this class changes this value, so the scale stays at 1.0, the default text size.
     */
    private static float fontScale = 1.0f;

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 字体大小
     */
    public static Context attachBaseContext(Context newBase) {
        // createConfigurationContext exists only from API 17, so older devices get the context
        // back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return newBase;
        }
        Configuration config = newBase.getResources().getConfiguration();
        config.fontScale = fontScale;
        return newBase.createConfigurationContext(config);
    }

    /**
     * 字体大小
     */
    public static Resources getResources(Context context, Resources res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return res;
        }
        Configuration config = res.getConfiguration();
        // A new context is built only when the scale differs; resources that already match are
        // returned as they are.
        if (config.fontScale != fontScale) {
            config.fontScale = fontScale;
            return context.createConfigurationContext(config).getResources();
        }
        return res;
    }

    /**
     * Activity 重启
     */
    public static void recreate(Activity activity) {
        activity.recreate();
    }
}
