package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;

import java.util.Map;

/**
 * Takes the real-name config into Constant, and keeps the server's tip texts (HTML) on the device
 * under their RealNameTextBean field names, with the version they came with.
 */
public class ParseTextUtils {
    private static final String TEXT_FILE_NAME = "edf_realname_text";

    /**
     * Server codes of a refused pre-order, and the text shown for each; limitType is the index + 1.
     */
    private static final int[] PAY_LIMIT_CODES = {3101, 3102, 3103, 3104, 3105, 3106};
    private static final String[] PAY_LIMIT_TEXTS = {"ChargeLimitTipsNoRealName", "ChargeLimitTipsUnder12Age",
            "ChargeLimitTipsAge12_16Single", "ChargeLimitTipsAge12_16Month",
            "ChargeLimitTipsAge16_18Single", "ChargeLimitTipsAge16_18Month"};

    private static RealNameTextBean sRealNameTextBean;

    /**
     * The kind of pay limit that switchCode found last (0: none).
     */
    public static int limitType = 0;

    public static void parseRealNameConfig(RealNameConfigBean config) {
        if (config == null) {
            return;
        }
        Constant.NEEDLOGINAUTH = config.isOpenLoginRealName();
        Constant.NEEDPAYAUTH = config.isOpenChargeRealName();
        Constant.GAMETIMELIMIT = config.isOpenGameTimeLimit();
        Constant.TOURISTTIPSSHOW = config.isOpenShowFloat();
        Constant.RESETTOURISTLIMIT = config.isResetNoAuthLimit();
        Constant.UNAUTHLIMITTIME = config.getNoAuthLimitGameTime();
        Constant.AUTHTIPSTIME = config.getPreTipsGameTime();
        Constant.NONAGELIMITTIME = config.getMinorLimitGameTime();
        Constant.REPORTINTERVAL = config.getReportingInterval();
        Constant.FLOATINTERVAL = config.getShowFloatInterval();
        Constant.MINORANTIADDICTIONTIME = config.getMinorAntiAddictionTime();
        Constant.AUTHURL = config.getRealNamePageUrl();
        Constant.GAME_TIME_LIMIT_TYPE = config.getGameTimeLimitType();
    }

    /**
     * Stores the version and every text the bean holds; texts it lacks keep their stored value.
     */
    public static void parseRealNameText(Context context, String version, RealNameTextBean bean) {
        sRealNameTextBean = bean;
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(context, TEXT_FILE_NAME).edit();
        editor.putString("version", version);
        JsonObject texts = new Gson().toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> text : texts.entrySet()) {
            editor.putString(text.getKey(), text.getValue().getAsString());
        }
        editor.commit();
    }

    /**
     * A stored text by its field name, the first letter in either case ("NoRealNameTips"), or
     * "version"; "" when none is stored.
     */
    public static String getRealNameText(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String name = Character.toLowerCase(key.charAt(0)) + key.substring(1);
        return SharedPreferencesUtils.getStringValueFromXML(context, TEXT_FILE_NAME, name);
    }

    public static RealNameTextBean getRealNameTextBean() {
        return sRealNameTextBean;
    }

    /**
     * The tip text for a refused pre-order's code, and sets limitType; "" when the code is no pay
     * limit or its text is missing.
     */
    public static String switchCode(Activity activity, int code, int monthMoney) {
        limitType = 0;
        for (int i = 0; i < PAY_LIMIT_CODES.length; i++) {
            if (PAY_LIMIT_CODES[i] == code) {
                limitType = i + 1;
                return getRealNameText(activity, PAY_LIMIT_TEXTS[i]);
            }
        }
        return "";
    }
}
