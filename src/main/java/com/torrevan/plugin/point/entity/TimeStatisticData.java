/*
 * Names the keys under which the time spent on each login, registration, privacy and
 * anti-addiction screen is reported. Each key is UI- followed by four letters, a separate scheme
 * from the page_item codes used for click events. The numbered section comments group the keys by
 * screen, but their numbers do not match the click-code page numbers.
 */
package com.torrevan.plugin.point.entity;

/**
 * Holds only public static final String keys and no behaviour. All anti-addiction keys share the
 * UI-FS prefix, and the others use UI-LG or UI-RG.
 */
public class TimeStatisticData {
    /*点击服务与个人信息保护声明链接停留时间(程序统计)
     * */
    public static final String UI_TIME_PRIVACY = "UI-LGAP";
    /*隐私退出游戏确认停留时间(程序统计)
     * */
    public static final String UI_TIME_PRIVACY_EXIT_GAME = "UI-LGAE";

    //1.一键登录页
    /*一键登录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_ONE_KEY = "UI-LGFL";
    /*其他登录方式界面停留时间(程序统计)
     * */
    public static final String UI_TIME_OTHER_LOGIN = "UI-LGOT";
    /*游客登录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_TOURIST = "UI-LGGL";

    //2.验证码登陆
    /*验证码界面停留时间(程序统计)
     * */
    public static final String UI_TIME_VERIFICATION_CODE = "UI-LGCD";
    /*验证码登录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_MOBILE_CODE = "UI-LGPN";

    //6.账号密码注册页
    /*账号注册界面停留时间(程序统计)
     * */
    public static final String UI_TIME_SIGN_UP = "UI-RGPW";

    //7.账号密码登陆页
    /*账号登录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_ACCOUNT_PSD = "UI-LGPW";

    //8.账号密码注册成功
    /*用户注册成功并登录的停留时间(程序统计)
     * */
    public static final String UI_TIME_SIGN_UP_SUCCESS = "UI-RGRS";

    //11.一键登录历史记录弹窗
    /*历史登录记录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_HISTORY_LOGIN = "UI-LGLH";

    //12.删除账号
    /*删除账号弹窗停留时间(程序统计)
     * */
    public static final String UI_TIME_HISTORY_DELETE_ACCOUNT = "UI-LGDH";

    //13.自动登录
    /*自动登录界面停留时间(程序统计)
     * */
    public static final String UI_TIME_AUTO_LOGIN = "UI-LGSC";

    //14.防沉迷
    /* 公告弹窗浏览时长
     */
    public static final String UI_TIME_NOTICE_VIEW = "UI-FSGL";
    /* 剩余时间弹窗浏览时长
     */
    public static final String UI_TIME_TIME_LEFT_DIALOG = "UI-FSTC";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_LIMIT_DESCRIPTION = "UI-FSLD";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_16_18_AGE_SINGLE_LIMIT_DESCRIPTION = "UI-FSES";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_16_18_AGE_MONTH_LIMIT_DESCRIPTION = "UI-FSEA";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_8_AGE_LIMIT_DESCRIPTION = "UI-FSEL";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_8_16_AGE_SINGLE_LIMIT_DESCRIPTION = "UI-FSSS";
    /*未成年剩余时长用尽提示时间(程序统计)
     * */
    public static final String UI_TIME_8_16_AGE_MONTH_LIMIT_DESCRIPTION = "UI-FSSA";
    /*未成年剩余充值额度提示时间(程序统计)
     * */
    public static final String UI_TIME_MINOR_PAY_LIMIT_DESCRIPTION = "UI-FSLD";
}
