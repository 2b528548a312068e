/*
 * Holds login state as public static fields that any class can read or overwrite, next to fixed
 * result codes, action strings and dialog tags. The fields live for the whole process and carry
 * values between login screens until they are assigned again. resetLoginState is the one method:
 * it clears a token-related subset of the fields and the flags in SdkConfig and ConstantUtils,
 * then calls LoginViewManager.exitLogin().
 */
package com.torrevan.logic.configs;

import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.FloatViewConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;

import java.util.List;

/**
 * 登录流程共享的全局状态与常量
 */
public class LoginSessionState {

    /**
     * These agreement, service and buoy URLs are null until something assigns them, so readers
     * must handle null.
     */
    public static String userAgreementUrl;
    public static String privacyAgreementUrl;
    public static String gameConventionUrl;
    public static String childRuleUrl;
    public static String serviceUrl;
    public static String buoyIconUrl;
    public static String buoyPageUrl;
    public static boolean buoyEnabled;
    public static boolean privacyAgreePending;

    public static String userIdText;
    public static String nonce;
    public static String userMobile;
    public static String userCenterUrl;
    public static String retrievePasswordUrl;
    public static String accessToken;
    /**
     * refreshToken, oneKeySecret and avatarUrl start as empty strings, unlike accessToken and
     * nonce above, which start as null.
     */
    public static String refreshToken = "";
    public static String oneKeySecret = "";
    public static String avatarUrl = "";

    public static String redPaperAddress;
    public static boolean agreementChecked;
    public static boolean forceAgreementAlert;
    public static boolean pendingRealName;
    public static RealNameInfo realNameInfo;
    /**
     * resetLoginState sets userToken back to an empty string, so "" rather than null marks the
     * logged-out token.
     */
    public static String lastLoginAccount = "";
    public static String userToken = "";
    public static long userId = 0;
    public static boolean showBindMobile = false;
    public static FloatViewConfig floatViewConfig;
    public static String loginPhone = "";
    public static String qrCodePayId;

    /**
     * The WeChat and QQ app credentials start empty and stay empty until something assigns them.
     */
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String qqAppId = "";
    public static String phoneHint = "";

    // ---- 常量 ----
    public static final int RESULT_CODE_CANCEL = 301;
    /**
     * The values 301 and 302 sit outside every range in ResultCodes, so they cannot collide with
     * its status, request or error codes.
     */
    public static final int RESULT_CODE_RETRY = 302;

    /**
     * These alias ResultCodes.REQUEST_LOGIN (100) and REQUEST_REGISTER (101), so changing either
     * value there changes them here as well. The real-name request shares the register code.
     */
    public static final int REQUEST_CODE_LOGIN = ResultCodes.REQUEST_LOGIN;
    public static final int REQUEST_CODE_REAL_NAME = ResultCodes.REQUEST_REGISTER;

    public static final String SUCCESS_VALUE = "SUCCESS";
    public static final String CONFIRM_ACTION = "CONFIRM";
    public static final String PRE_ORDER_ACTION = "PRE_ORDER";

    // 对话框 Tag 常量
    public static final String privacyDialogTag = "PrivacyDialog";
    public static final String autoLoginDialogTag = "LoginAutoLoginDialog";
    public static final String emailRegisteredDialogTag = "LoginEmailRegisteredDialog";
    public static final String emailInputCodeDialogTag = "LoginEmailInputCodeDialog";
    public static final String emailSetPasswordDialogTag = "LoginEmailSettingPsdDialog";
    public static final String exitDialogTag = "ExitDialog";
    public static final String confirmDialogTag = "ConfirmDialog";
    public static final String verificationCodeDialogTag = "VerificationCodeDialog";
    public static final String errorTipsDialogTag = "ErrorExceptionTipsDialog";
    public static final String tokenInvalidDialogTag = "TokenInvalidDialog";

    public static final String logPrefix = "PREFIX";

    public static boolean currentTypeRemember;
    /**
     * The login reply's activation-code state; -1 until a login sets it.
     */
    public static int activeStatus = -1;
    /**
     * loginMode starts at 1 before any login assigns it.
     */
    public static int loginMode = 1;
    public static List<BuoyConfigsBean.BuoysBean> buoyConfigs;

    public static String statusMessage = "";
    public static String extraInfo = "";

    public static boolean showLogo;
    /**
     * The welcome and switch-account views default to shown, while showLogo defaults to false.
     */
    public static boolean showWelcome = true;
    public static boolean showSwitchAccount = true;

    /**
     * Auto login and one-key login start enabled, and agreedAgreement starts false until the user
     * accepts.
     */
    public static boolean autoLoginEnabled = true;
    public static boolean oneKeyEnabled = true;
    public static boolean agreedAgreement = false;
    public static boolean showAgreement;
    public static boolean buoyHotTip = false;

    public static int screenOrientation = 0;
    public static boolean retrievePasswordEnabled = true;
    public static boolean bindPhoneOutsideLogin = false;
    public static String secrecyUrl = "";
    /**
     * retryCount starts at 0, and nothing in this class increments or resets it.
     */
    public static int retryCount = 0;
    /**
     * This keeps an activity reference in a static field. It stays set until the field is
     * overwritten, because resetLoginState does not clear it.
     */
    public static WebManagerCenterActivity webManagerActivity = null;

    /**
     * 重置登录状态
     */
    public static void resetLoginState() {
        // Only the user token (userToken and the Authorization header), the pending
        // real-name flag, red paper address, float config and ConstantUtils.isLogin are cleared. Account,
        // user id and session fields keep their values.
        userToken = "";
        pendingRealName = false;
        SdkConfig.authorization = "";
        ConstantUtils.isLogin = false;
        redPaperAddress = null;
        floatViewConfig = null;
        // exitLogin on the LoginViewManager singleton runs last, after every field and flag above
        // has been cleared.
        LoginViewManager.getInstance().exitLogin();
    }
}
