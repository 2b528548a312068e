package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

public class SdkTools {

    public static int dip2px(Context context, int dp) {
        return AndroidSystemUtils.dp2px(context, dp);
    }

    /**
     * The Activity behind a context (unwrapping ContextWrappers), or null, e.g. for the
     * application context.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Hides the navigation keys in immersive mode. It goes through the window attributes, not the
     * decor view, so an activity may still request window features afterwards.
     */
    public static void hideBottomUIMenu(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().setAttributes(params);
    }
}
