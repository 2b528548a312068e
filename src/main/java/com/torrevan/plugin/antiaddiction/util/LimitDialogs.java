/*
 * Static helpers that open the anti-addiction UI. Three methods build a dialog fragment, pass one
 * int through its argument bundle and show it on the given Activity's fragment manager. Two
 * methods launch RealNameActivity with an isSignNDA extra.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrevan.plugin.antiaddiction.view.ChildLimit;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;
import com.torrevan.plugin.antiaddiction.view.TouristLimit;

public class LimitDialogs {
    public static void showChildLimit(Activity activity, int dialogType) {
        ChildLimit childLimit = new ChildLimit();
        Bundle bundle = new Bundle();
        bundle.putInt("DialogType", dialogType);
        childLimit.setArguments(bundle);
        // The integer arrives in the dialog as the "DialogType" argument; the notice dialog reads
        // it as "TipsType" instead.
        childLimit.show(activity.getFragmentManager(), "child");
    }

    public static void showNotice(Activity activity, int tipsType) {
        NoticeView noticeView = new NoticeView();
        Bundle bundle = new Bundle();
        bundle.putInt("TipsType", tipsType);
        noticeView.setArguments(bundle);
        noticeView.show(activity.getFragmentManager(), "notice");
    }

    public static void showTouristLimit(Activity activity, int dialogType) {
        // Only this helper checks for a null Activity before calling getFragmentManager().
        if (activity == null) {
            return;
        }
        TouristLimit touristLimit = new TouristLimit();
        Bundle bundle = new Bundle();
        bundle.putInt("DialogType", dialogType);
        touristLimit.setArguments(bundle);
        touristLimit.show(activity.getFragmentManager(), "tourist");
    }

    public static void startRealName(Context context) {
        // The context should be an Activity, since no FLAG_ACTIVITY_NEW_TASK is added to the
        // intent.
        Intent intent = new Intent(context, RealNameActivity.class);
        // 数据上报游戏拉起实名认证
        CommonUtils.sdkRealnameStartV2(context);
        // The real-name entry is reported before launch. The NDA variant below skips that report
        // and sets the flag to true.
        intent.putExtra("isSignNDA", false);
        context.startActivity(intent);
    }

    public static void startRealNameSignNda(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra("isSignNDA", true);
        context.startActivity(intent);
    }
}
