/*
 * Sends the SDK's analytics events, each built as a map and passed to Point.doCustomizeEvent with
 * any exception caught. Also holds the anti-addiction helpers: minor detection from an
 * epoch-millisecond birthday, the play-hour check against the windows in
 * Constant.MINORANTIADDICTIONTIME, and a one-second click debounce. The event methods differ only
 * in event name and keys. values() leaves out null entries, so absent fields are not sent as
 * nulls.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The SDK's analytics events (each one handed to Point, which passes it to the analytics plug-ins)
 * and the age and play-hour rules of the anti-addiction module.
 */
public class CommonUtils {
    /**
     * Time of the last accepted click, shared by every caller in the process. Starting at 0 lets
     * the first click through.
     */
    private static long lastClick = 0;

    /**
     * Sends an event; a failing analytics plug-in never breaks the caller.
     */
    public static void doPoint(Context context, String eventName, HashMap<String, Object> values) {
        // Only Exception is caught; an Error thrown by a plug-in still reaches the caller.
        try {
            Point.doCustomizeEvent(context, eventName, values);
        } catch (Exception e) {
            LogUtils.e("EDF", "doPoint " + eventName + " failed: " + e);
        }
    }

    /**
     * Pairs the arguments as key, value, key, value. A pair with a null value is skipped, an odd
     * trailing key is ignored, and a key that is not a String makes the cast throw
     * ClassCastException. For example, values("method", "phone", "ext", null) gives a one-entry
     * map.
     */
    private static HashMap<String, Object> values(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * A click or page view of the SDK's screens, by its ClickData code (e.g. "11_001_click").
     */
    public static void doPointClickData(Context context, String actionCode, Object extra, String userId) {
        doPoint(context, "sdk_click", values("action_code", actionCode, "ext", extra, "user_id", userId));
    }

    public static void sdkLoginStartV2(Context context, String loginType) {
        // The short form reports is_auto as 0.
        sdkLoginStartV2(context, loginType, 0);
    }

    public static void sdkLoginStartV2(Context context, String loginType, int isAuto) {
        // is_auto is boxed from an int, so it is never null and values always keeps it.
        doPoint(context, "sdk_login_start", values("method", loginType, "is_auto", isAuto));
    }

    public static void sdkLoginV2(Context context, String userId, String accountNum, String channelAccountId, String mobile, String loginType, Object loginExtraParam) {
        doPoint(context, "sdk_login", values("account_id", userId, "account_num", accountNum, "channel_account_id", channelAccountId,
                "phone", mobile, "method", loginType, "ext", loginExtraParam));
    }

    public static void sdkLoginFailV2(Context context, String loginType, String code, String msg, String userId, int isAuto) {
        doPoint(context, "sdk_login_fail", values("method", loginType, "code", code, "msg", msg, "account_id", userId, "is_auto", isAuto));
    }

    public static void sdkRegister_startV2(Context context, String method) {
        doPoint(context, "sdk_register_start", values("method", method));
    }

    public static void sdkRegisterV2(Context context, String method) {
        doPoint(context, "sdk_register", values("method", method));
    }

    public static void sdkRegister_failV2(Context context, String method, String code, String msg) {
        doPoint(context, "sdk_register_fail", values("method", method, "code", code, "msg", msg));
    }

    public static void sdkBindV2(Context context, String method) {
        doPoint(context, "sdk_bind", values("method", method));
    }

    public static void activateV2(Activity activity) {
        doPoint(activity, "activate", new HashMap<String, Object>());
    }

    public static void sdkActivateV2(Activity activity) {
        doPoint(activity, "open_game", new HashMap<String, Object>());
    }

    public static void sdkAccountLogoutV2(Activity activity) {
        doPoint(activity, "sdk_account_logout", new HashMap<String, Object>());
    }

    public static void sdkCancellationV2(Activity activity) {
        doPoint(activity, "sdk_cancellation", new HashMap<String, Object>());
    }

    /**
     * money is in fen.
     */
    public static void sdkInitiatedCheckoutV2(Activity activity, String money, String amountType, String cpOrderId, String orderId, String payOrderId, String goodId) {
        doPoint(activity, "sdk_initiated_checkout", values("charging_money", money, "amountType", amountType, "cp_order_id", cpOrderId,
                "order_id", orderId, "pay_order_id", payOrderId, "buyProductId", goodId));
    }

    public static void sdkInitiatedSuccessV2(Context context, String zfMn, String amountType, String gameZfId, String orderId, String payOrderId, String buyProductId) {
        doPoint(context, "sdk_initiated_success", values("charging_money", zfMn, "amountType", amountType, "cp_order_id", gameZfId,
                "order_id", orderId, "pay_order_id", payOrderId, "buyProductId", buyProductId));
    }

    /**
     * A paid order for the media plug-ins; zfMn is in fen.
     */
    public static void recharge(Context context, int zfMn, String amountType, String gameZfId, String orderId, String channelZfId, String buyProductId, String method, String coupon) {
        doPoint(context, "media_recharge", values("zfMn", zfMn, "amountType", amountType, "gameZfId", gameZfId, "zfId", orderId,
                "channelZfId", channelZfId, "buyProductId", buyProductId, "method", method, "coupon", coupon));
    }

    public static void clickBuoyReportV2(Activity activity, int type, int kind, int id) {
        doPoint(activity, "sdk_click_buoy", values("type", type, "kind", kind, "id", id));
    }

    public static void sdkRealnameStartV2(Context context) {
        doPoint(context, "sdk_realname_start", new HashMap<String, Object>());
    }

    public static void sdkRealnameV2(Context context) {
        doPoint(context, "sdk_realname", new HashMap<String, Object>());
    }

    public static void sdkRealnameFailV2(Context context) {
        doPoint(context, "sdk_realname_fail", new HashMap<String, Object>());
    }

    /**
     * True when the birthday (epoch milliseconds as text) makes the user a minor, under 18.
     * An empty or unreadable birthday is no minor.
     */
    public static boolean isMinor(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        try {
            // Whole years under 18: on the 18th birthday itself getAgeByBirth returns 18, and the
            // result becomes false. Only NumberFormatException is caught here.
            return getAgeByBirth(new Date(Long.parseLong(birthday.trim()))) < 18;
        } catch (NumberFormatException e) {
            LogUtils.e("EDF", "age: birthday is no number: " + birthday);
            return false;
        }
    }

    /**
     * Whole years from the birthday to today.
     */
    public static int getAgeByBirth(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Both calendars use the device's default time zone and the current clock.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes off a year when this year's birthday has not come yet. Born in May of year Y, the
        // day before the birthday in Y+18 gives a difference of 18, the same month and one day
        // less, so the age is 17.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * True when the server time (epoch milliseconds) lies outside every window of
     * Constant.MINORANTIADDICTIONTIME ("HH:mm-HH:mm[,HH:mm-HH:mm]"), so a minor may not play now.
     * Without windows no hour is limited.
     */
    public static boolean isInLimitTime(long serverCurrentTime) {
        if (TextUtils.isEmpty(Constant.MINORANTIADDICTIONTIME)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        // A zero or negative server time falls back to the device clock.
        if (serverCurrentTime > 0) {
            now.setTimeInMillis(serverCurrentTime);
        }
        // Minute of the day; 21:30 gives 21 * 60 + 30 = 1290.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (String window : Constant.MINORANTIADDICTIONTIME.split(",")) {
            String[] ends = window.trim().split("-");
            if (ends.length != 2) {
                continue;
            }
            int start = minuteOfDay(ends[0]);
            int end = minuteOfDay(ends[1]);
            // Start is inclusive, end exclusive. With 08:00-22:00 (480 to 1320), 21:59 (1319) is
            // inside and returns false, while 22:00 (1320) is not. A window whose ends fail to
            // parse is skipped.
            if (start >= 0 && end >= 0 && minute >= start && minute < end) {
                return false;
            }
        }
        // No window held the time, including when every window was malformed, so play is limited.
        return true;
    }

    /**
     * Gives -1 for a non-numeric hour or minute. A value without a colon is read as whole hours,
     * so "8" gives 480.
     */
    private static int minuteOfDay(String time) {
        String[] parts = time.trim().split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * True when more than a second has passed since the last accepted click.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Measured from the last accepted click, not the last attempt. After a click accepted at
        // 4200 ms, one at 5000 gives 800, is refused and leaves lastClick at 4200, so one at 5201
        // passes.
        if (time - lastClick <= 1000) {
            return false;
        }
        lastClick = time;
        return true;
    }
}
