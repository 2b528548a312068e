/*
 * Validates login form input and returns either IS_OK or a localized error message looked up by
 * resource name, so callers compare the result with IS_OK. Each String-returning check tests for
 * empty input first and gives it its own message.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类似输入框检测工具类
 */

public class InputCheckerUtils {
    public static String IS_OK = "OK";

    /**
     * 账号由首字母和7-19位数字字母组成
     *
     * @param username 用户名
     */
    public static String checkUsername(String username, Context context) {
        if (TextUtils.isEmpty(username)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_username_empty_error"));
        }
        // The first character must be a letter, followed by 7 to 19 letters or digits, for 8 to 20
        // characters in all. a1234567 passes, and 1abcdefg fails on its first character.
        if (!username.matches("^[A-Za-z][0-9A-Za-z]{7,19}$")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_account_wrong_tips"));
        }
        return IS_OK;
    }

    public static String checkPassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_password_empty_error"));
        }
        // Any 6 to 20 characters are accepted. A bad length reuses the same error text as a bad
        // username.
        if (!password.matches("^.{6,20}$")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_account_wrong_tips"));
        }
        return IS_OK;
    }

    public static String checkPhoneNumber(String phoneNumberStr, Context context) {
        if (TextUtils.isEmpty(phoneNumberStr)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_null"));
        }
        // Digits only, with no length limit.
        if (!phoneNumberStr.matches("[0-9]*")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_error"));
        }
        return IS_OK;
    }

    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("[0-9]*");
        // Spaces are removed and a leading +86 is dropped before the digits-only match. +86 12 34
        // becomes 1234 and passes, and an input of only +86 becomes empty, which [0-9]* accepts.
        String replace = mobiles.replace(" ", "");
        if (replace.startsWith("+86")) {
            replace = replace.replace("+86", "");
        }
        Matcher m = p.matcher(replace);
        return m.matches();
    }

    public static String checkVerifyCode(String verifyCode, Context context) {
        if (TextUtils.isEmpty(verifyCode)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_vcode_null"));
        }
        return IS_OK;
    }
    
}
