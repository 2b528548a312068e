/*
 * Declares the string tags for login-page actions and login channels, and the integer codes for
 * login modes. getLoginTypeName maps some of those codes to short names.
 */
package com.torrevan.logic.configs;

/**
 * 登录类型常量定义
 */
public class LoginTypes {

    // 登录页操作类型
    public static final String USER_PRIVACY = "USERPRIVACY";
    public static final String PRIVACY_POLICY = "PRIVACYPOLICY";
    public static final String CHECKBOX_PRIVACY = "CHECKBOXPRIVACY";
    public static final String CLOSE_ACTION = "CLOSE";
    public static final String BACK_ACTION = "BACK";

    // 登录类型常量
    public static final String VISITOR_TYPE = "VISITOR";
    public static final String WECHAT_TYPE = "WECHAT";
    public static final String QQ_TYPE = "QQ";
    public static final String CUSTOMER_TYPE = "CUSTOMER";
    public static final String ONE_KEY_TYPE = "ONE_KEY";
    public static final String WEIBO_TYPE = "WEIBO";
    public static final String OTHER_TYPE = "OTHER";
    public static final String MOBILE_TYPE = "MOBILE";
    public static final String HISTORY_TYPE = "HISTORY";
    public static final String EMAIL_TYPE = "EMAIL";
    public static final String APPLE_TYPE = "APPLE";

    // 登录方式常量
    public static final int PHONE = 1;
    /**
     * The fifteen mode codes use each value from 1 to 15 exactly once but are not listed in order.
     * PASSWORD_LOGIN is 11 while ACCOUNT is 2, so a new code needs 16 or above to stay distinct.
     */
    public static final int PASSWORD_LOGIN = 11;
    public static final int ACCOUNT = 2;
    public static final int EMAIL = 3;
    public static final int HISTORY = 4;
    public static final int TOKEN = 5;
    public static final int WECHAT = 6;
    public static final int QQ = 7;
    public static final int GUEST = 8;

    public static final int ONE_STEP = 9;
    public static final int AUTO_LOGIN = 12;

    public static final int SMS_LOGIN = 10;
    public static final int REGISTER = 13;
    public static final int RESET_PASSWORD = 14;
    public static final int BIND_PHONE = 15;

    /**
     * 获取登录类型对应的名称
     *
     * @param loginType 登录类型常量 (PHONE=1, ACCOUNT=2, TOKEN=5 等)
     * @return 名称，无对应时返回 null
     */
    public static String getLoginTypeName(int loginType) {
        // Only nine codes get a name. PASSWORD_LOGIN, SMS_LOGIN, AUTO_LOGIN, REGISTER,
        // RESET_PASSWORD and BIND_PHONE fall to null, so getLoginTypeName(11) returns null while
        // getLoginTypeName(1) returns "phone". The case of the names is mixed ("EMAIL", "QQ"
        // against "wechat"), and they differ from the string tags above, such as WECHAT_TYPE.
        switch (loginType) {
            case PHONE:     return "phone";
            case ACCOUNT:   return "account";
            case TOKEN:     return "token";
            case EMAIL:     return "EMAIL";
            case HISTORY:   return "HISTORY";
            case WECHAT:    return "wechat";
            case QQ:        return "QQ";
            case GUEST:     return "guest";
            case ONE_STEP:  return "onestep";
            default:        return null;
        }
    }
}
