package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;

/**
 * Shared state of the anti-addiction module: the switches and limits of the real-name config
 * (set by ParseTextUtils.parseRealNameConfig once per SDK init; times in seconds), and the data of
 * the logged-in session (set by AntiAddictionManager.antiStart, cleared by reset).
 */
public class Constant {
    public static boolean NEEDLOGINAUTH = false;
    public static boolean NEEDPAYAUTH = false;
    public static boolean GAMETIMELIMIT = false;
    public static boolean TOURISTTIPSSHOW = false;
    /**
     * True: a tourist's limit counts today's play time; false: the total play time.
     */
    public static boolean RESETTOURISTLIMIT = false;
    public static int UNAUTHLIMITTIME = 0;
    public static int AUTHTIPSTIME = 0;
    public static int NONAGELIMITTIME = 0;
    public static int REPORTINTERVAL = 0;
    public static int FLOATINTERVAL = 0;
    /**
     * Hours in which minors may play, "HH:mm-HH:mm", several joined by ','.
     */
    public static String MINORANTIADDICTIONTIME = null;
    public static String AUTHURL = null;
    public static int GAME_TIME_LIMIT_TYPE = 0;

    public static boolean ISDEBUG = false;
    public static String BASEPREFIX = "https://sdk.sdkvendor.example";
    public static String APP_PACKAGE_NAME = null;

    public static String USERID = null;
    public static String USER_TOKEN = null;
    public static Activity CONTEXT = null;
    public static String SERVER_URL = null;
    public static String gameConventionUrl = null;
    public static String childRuleUrl = null;
    public static String privacyAgreementUrl = null;
    public static String userAgreementUrl = null;
    public static String userMobile = null;
    public static boolean isShowLogo = false;
    public static int gameScreenOrientation = 0;
    public static String REAL_NAME_ID = null;
    public static String REAL_NAME_STATE = null;
    /**
     * Seconds a tourist has left before the limit.
     */
    public static int REMAIN_TIME = 0;
    public static String NDAUrl = null;

    /**
     * Clears the session data; the config switches stay until the next init.
     */
    public static void reset() {
        USERID = null;
        USER_TOKEN = null;
        CONTEXT = null;
        SERVER_URL = null;
        gameConventionUrl = null;
        childRuleUrl = null;
        privacyAgreementUrl = null;
        userAgreementUrl = null;
        userMobile = null;
        isShowLogo = false;
        gameScreenOrientation = 0;
        REAL_NAME_ID = null;
        REAL_NAME_STATE = null;
        REMAIN_TIME = 0;
        NDAUrl = null;
    }
}
