package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Error tips as a toast "title(code): message". Safe from any thread and with the application
 * context.
 */
public class ErrorTipsUtils {

    public static void showErrorTips(Context context, String title, int code, String message) {
        ToastUtils.show(context, title + "(" + code + "): " + message);
    }
}
