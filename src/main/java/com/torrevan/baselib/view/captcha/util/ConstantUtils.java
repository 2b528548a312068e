/*
 * Holds the captcha module's settings as mutable statics shared across classes, alongside fixed
 * HTTP and state codes. CaptchaLimitingManager fills these statics, and the bridge and screens
 * read them. isValidateBackupDomain checks whether the backup-domain timestamp stored in shared
 * preferences is less than twelve hours old, and caches the raw value in
 * recordBackupDomainTimeStr.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

public class ConstantUtils {

    public static final String DOMAIN_TIME = "DOMAIN_TIME";
    /**
     * The shared-preferences file and key under which the backup-domain timestamp is stored as a
     * string of epoch milliseconds.
     */
    public static final String XML_DOMAIN_FILE_NAME = "edfdomaintime";
    public static final String DEFAULTSERVERURL = "https://service.example/wap/PlayerWap/index/display_mode/15/info/";


    public static final int HTTP_STATUS_200 = 200;

    public static final int HTTP_STATUS_0 = 0;

    public static final int HTTP_STATUS_1101 = 1101;

    public static final int HTTP_STATUS_1103 = 1103;

    public static final int HTTP_STATUS_1102 = 1102;

    public static final int STATE_CODE = -1;

    public static final int STATE_CODE_0 = 0;

    /** reconnect */
    public static final int STATE_CODE_1 = 1;

    /**
     * LimitingTipsActivity sends this from its refresh button while logging in, and sends
     * STATE_CODE_3 while starting up.
     */
    public static final int STATE_CODE_2 = 2;

    public static final int STATE_CODE_3 = 3;

    public static boolean IS_DEBUG = false;

    public static long USER_ID = 0;

    public static String USER_TOKEN = null;

    public static String SERVER_URL = null;

    public static ParamOrderBean payParams;

    public static String DEVICE_ID = null;

    public static String gameConventionUrl = null;
    public static String childRuleUrl = null;
    public static String privacyAgreementUrl = null;
    public static String userAgreementUrl = null;

    public static boolean isDebugPanel = false;
    public static boolean isGrayVersion = false;
    public static boolean isShowLogo = false;

    public static String mIMEI = null;
    public static String mIMSI = null;
    public static String mAndroidId = null;

    /**
     * Empty means not yet loaded; isValidateBackupDomain fills this from preferences when needed
     * and clears it once it expires.
     */
    public static String recordBackupDomainTimeStr = "";

    public static boolean isLogin = false;
    /**
     * Query the backup domain name within 12 hours
     */
    public static boolean isValidateBackupDomain(Context context) {
        if (context == null) {
            LogUtils.e("EDF", "isValidateBackupDomain context is null");
            return false;
        }
        // Preferences are read only while the cached copy is empty; after that, the in-memory
        // value is used.
        if (TextUtils.isEmpty(ConstantUtils.recordBackupDomainTimeStr)) {
            ConstantUtils.recordBackupDomainTimeStr = SharedPreferencesUtils.getStringValueFromXML(context, ConstantUtils.XML_DOMAIN_FILE_NAME, ConstantUtils.DOMAIN_TIME);
        }
        if (TextUtils.isEmpty(ConstantUtils.recordBackupDomainTimeStr)) {
            return false;
        } else {
            try {
                // Example: a stamp ten hours old gives an age of 36,000,000 ms, under the
                // 43,200,000 ms limit, so the result is true. Thirteen hours gives 46,800,000 ms,
                // which clears the stamp in memory and in preferences and returns false.
                long age = System.currentTimeMillis() - Long.parseLong(ConstantUtils.recordBackupDomainTimeStr);
                if (age > (12 * 60 * 60 * 1000)) {
                    ConstantUtils.recordBackupDomainTimeStr = "";
                    SharedPreferencesUtils.saveValueToXML(context, ConstantUtils.XML_DOMAIN_FILE_NAME, ConstantUtils.DOMAIN_TIME, "");
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // A non-numeric stamp ends up here and returns false without being cleared, so it
                // is parsed again on the next call.
                Log.e("EDF", "validateBackupDomain exception");
                e.printStackTrace();
                return false;
            }
        }
    }
}
