// Stand-in for the host framework's dimension helper (com.ly.sdk is served by no registry).
package com.ly.sdk.utils;

import android.content.Context;

public class DimensionUtil {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
