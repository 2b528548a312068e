/*
 * Collects static helpers for the login screens. A successful account login flows through
 * saveLoginAccount, which stores the account and then hands off to handleLoginSuccess to fill the
 * shared LoginSessionState and SdkConfig fields, report analytics, close the login views and
 * notify the login callback. Around that sit input checks, a click debounce held in lastClickTime,
 * password visibility and hint styling, last-login and phone-number formatting, and login-type
 * filtering. trackClick maps a page number and control tag to a click code before reporting it.
 * All state is static and shared by every caller.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.LoginTypes;
import com.torrevan.logic.configs.SdkConfig;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录操作助手
 */
public class LoginUtils {

    /**
     * Time in epoch milliseconds of the last click accepted by isNotFastClick. It is shared by
     * every caller and starts at 0, so the first click always passes.
     */
    private  static  long lastClickTime = 0;
    /**
     * 保存当前登录账号
     */
    public static void saveLoginAccount(String accountStr, int loginType, AccountPsdLoginBean bean) {
        // A null bean or an empty token ends the call silently, so nothing is stored, no login
        // success is published and the callback is never invoked.
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getUserToken())) {
            return;
        }
        LogUtils.i("EDF", "accountStr == " + accountStr);
        // The token is trimmed for storage only; handleLoginSuccess reads the untrimmed token from
        // the bean again. A token of only spaces passes the check above but trims to empty, so the
        // check below rejects it.
        final String token = bean.getUserToken().trim();
        final long userId = bean.getUserId();
        final long time = bean.getLoginTime();
        // A zero user id is treated as no login: nothing is stored or published.
        if (!TextUtils.isEmpty(token) && 0 != userId) {
            // A failure to store the account is logged and swallowed, so the success path below
            // still runs and the login completes even if the account was not saved.
            try {
                AccountHelper.updateAccount(SdkInitManager.getContext(), accountStr, userId, token, loginType, false, time);
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
            // Publishing happens only here, so a rejected bean leaves the session state from any
            // earlier login untouched.
            handleLoginSuccess(accountStr, bean, loginType);
        }
    }

    /**
     * Publishes a completed login. It fills LoginSessionState and SdkConfig, reports to
     * analytics, closes the login views, then notifies the registered callback. Keep the state
     * filled before sdkLoginV2, because that call reads the user id and mobile from it.
     */
    private static void handleLoginSuccess(String accountStr, AccountPsdLoginBean bean, int loginType) {
        // Built for the login callback; it carries the bean's untrimmed token and the login type's
        // name rather than its numeric code.
        LoginResult result = new LoginResult();
        result.setSign(bean.getSign());
        result.setUserId(bean.getUserId());
        result.setTimestamp(bean.getLoginTime());
        result.setMobile(bean.getMobile());
        result.setNewProductUser(bean.isNewProductUser());

        result.setToken(bean.getUserToken());
        result.setLoginType(LoginTypes.getLoginTypeName(loginType));

        // These fields are overwritten on every successful login, so a second login replaces the
        // previous user's values instead of merging with them.
        LoginSessionState.userToken = bean.getUserToken();
        LoginSessionState.realNameInfo = bean.getRealNameInfo();
        LoginSessionState.userId = bean.getUserId();
        LoginSessionState.agreedAgreement = bean.isAgreeAgreement();
        LoginSessionState.userMobile = bean.getMobile();
        LoginSessionState.userIdText = String.valueOf(bean.getUserId());
        LoginSessionState.lastLoginAccount = accountStr;
        LoginSessionState.activeStatus = bean.getActiveStatus();
        LoginSessionState.redPaperAddress = bean.getBuoy();
        SdkConfig.authorization = bean.getUserToken();
        SdkConfig.userId = bean.getUserId();
        SdkConfig.userAccount = accountStr;

        CaptchaLimitingManager.getInstance().initParams(bean.getUserToken(),bean.getUserId());
        HashMap<String, String> oaids = DeviceIdStore.getInstance().loadIds();

        // User data reaches Point only when the id store returns a map. A map without the MSA_OAID
        // key still makes the call, with a null oaid.
        if (oaids != null) {
            String oaid =  oaids.get("MSA_OAID");
            LogUtils.i("EDF","Point setUserData=="+result.userId+",mobile="+result.mobile+",oaid="+oaid);
            Point.setUserData(String.valueOf(result.userId),"",result.mobile,oaid);
        }


        // 新用户注册调用
        if (bean.isNewProductUser()) {
            // The register event always reports the type "phone", whatever loginType was.
            CommonUtils.sdkRegisterV2(SdkInitManager.getContext(), "phone");
        }

        // 登录成功 调用
        CommonUtils.sdkLoginV2(SdkInitManager.getContext(), String.valueOf(LoginSessionState.userId), null, null, LoginSessionState.userMobile,
                LoginTypes.getLoginTypeName(loginType), LoginSessionState.extraInfo);


        // exitLogin runs before the callback, so callback code runs after the login view manager
        // has been told to exit.
        LoginViewManager.getInstance().exitLogin();

        // 登录返回
        if(LoginManager.getInstance().getLoginCallBack() != null){
            // Without a registered callback the login still completes; only the notification is
            // skipped.
            LoginManager.getInstance().getLoginCallBack().onSuccess(result);
        }

        String cnLoginType = LoginTypes.getLoginTypeName(loginType);

        HashMap<String,Object> param = new HashMap<>();
        param.put("login_type",cnLoginType);

       // Reported last, after the callback returns, so an exception thrown by the callback would
       // skip this report.
       AliSLS.aliYunSls_loginServerSuccess(SdkInitManager.getContext(),param);
    }

    /**
     * 提示服务器错误
     *
     * @param context
     * @param code
     * @param message
     */
    public static void showApiError(Context context, int code, String message) {
        // The title is looked up by resource name at call time; code and message are passed
        // through unchanged.
        String title = GetResUtils.getString(context, "api_server_error");
        ErrorTipsUtils.showErrorTips(context, title, code, message);
    }

    /**
     * 保存自动登录型账号
     */
    public static void saveSdkAccount(Context context, DBHelper.SdkAccount sdkAccount) {
        if (sdkAccount == null) return;
        // Stored with an empty token, unlike saveLoginAccount; a null account is ignored.
        AccountHelper.updateAccount(context, sdkAccount.userName, sdkAccount.userId, "", sdkAccount.loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
    }

    /**
     * 发送web端登录状态回调
     *
     * @param context
     * @param status
     */
    public static void sendWebStatus(Context context, String status) {
        // Only a WebManagerCenterActivity receives the status; any other context, including null,
        // is ignored.
        if (context instanceof WebManagerCenterActivity) {
            JSONObject json = new JSONObject();
            try {
                // Sends a one-field JSON object, so status "1" becomes {"status":"1"}. A JSON
                // error is only printed.
                json.put("status", status);
                ((WebManagerCenterActivity) context).returnBindPhone(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param mContext
     * @param isPasswordVisible true:转换为明文  false：转化为密文
     * @param pswEdittext       edittext
     * @param ivPasswordVisible 右侧controls图片button
     * @param flag              标志传入进来
     */
    public static void togglePasswordVisible(Context mContext, boolean isPasswordVisible, EditText pswEdittext, ImageView ivPasswordVisible, int flag) {
        // The click report depends only on flag and is the same in both branches: 0 sends
        // 6_005_click, 1 sends 7_003_click, and any other value sends nothing.
        if (isPasswordVisible) {
            if (flag == 0) {
                CommonUtils.doPointClickData(mContext, "6_005_click", null, String.valueOf(LoginSessionState.userId));
            } else if (1 == flag) {
                CommonUtils.doPointClickData(mContext, "7_003_click", null, String.valueOf(LoginSessionState.userId));
            }
            // 密码可见
            pswEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // When the text is shown, the icon switches to the drawable named
            // login_password_invisible; the else branch sets login_password_visible.
            ivPasswordVisible.setImageResource(GetResUtils.getDrawableId(mContext, "login_password_invisible"));
        } else {
            if (flag == 0) {
                CommonUtils.doPointClickData(mContext, "6_005_click", null, String.valueOf(LoginSessionState.userId));
            } else if (1 == flag) {
                CommonUtils.doPointClickData(mContext, "7_003_click", null, String.valueOf(LoginSessionState.userId));
            }
            // 密码不可见
            pswEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPasswordVisible.setImageResource(GetResUtils.getDrawableId(mContext, "login_password_visible"));
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Context context) {
        // Does nothing unless the manufacturer equals huawei, ignoring case, and the context is an
        // Activity.
        String mBrand = Build.MANUFACTURER;
        if ("huawei".equalsIgnoreCase(mBrand) && context instanceof Activity) {
            //华为特殊处理
            Activity activity = (Activity) context;
            View view = activity.getWindow().getDecorView().findFocus();
            // Only a focused EditText is considered; with no focus or another view type, the
            // keyboard is left as it is.
            if (view instanceof EditText) {
                EditText mEditText = (EditText) view;
                // The keyboard is hidden only for these two exact input type values. Because the
                // test is equality, a field with any other input type, or with extra flag bits, is
                // left alone.
                if (mEditText.getInputType() == 0x81 || mEditText.getInputType() == 0x90) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }
    }

    /**
     * 账号登录信息校验
     */
    public static boolean checkLoginInput(Context context, String username, String psd, boolean checkReg, String regPsdConfirm) {
        // Checks run in a fixed order and stop at the first failure, which shows one toast and
        // returns false: empty fields, username format, password formats, confirmation mismatch,
        // privacy consent, then network.
        hideSoftKeyboard(context); //隐藏键盘

        // The confirmation field counts only when checkReg is true; for a plain login it may be
        // null or empty.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psd) || (checkReg && TextUtils.isEmpty(regPsdConfirm))) {
            String tips = context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips"));
            ToastUtils.show(context, tips);
            return false;
        }

        String usernameCheckTips = InputCheckerUtils.checkUsername(username, context);
        // Any result other than the IS_OK marker counts as a failure. The returned text is not
        // shown; a fixed toast is shown instead.
        if (!InputCheckerUtils.IS_OK.equals(usernameCheckTips)) {
            String tips = context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips"));
            ToastUtils.show(context, tips);
            return false;
        }
        String psdCheckTips = InputCheckerUtils.checkPassword(psd, context);
        // Without checkReg the confirmation is treated as valid, so the combined check below
        // depends on psd alone.
        String psdConfirmCheckTips = checkReg ? InputCheckerUtils.checkPassword(regPsdConfirm, context) : InputCheckerUtils.IS_OK;

        if (!InputCheckerUtils.IS_OK.equals(psdCheckTips) || !InputCheckerUtils.IS_OK.equals(psdConfirmCheckTips)) {
            String tips = context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips"));
            ToastUtils.show(context, tips);
            return false;
        }
        // Reached only after both passwords passed the format check, so this toast appears only
        // for well-formed but different values.
        if (checkReg && !psd.equals(regPsdConfirm)) {
            String tips = context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips"));
            ToastUtils.show(context, tips);
            return false;
        }
        // 用户协议是否已勾选
        if (!LoginViewManager.getInstance().isPrivacyAgreed()) {
            String tips = context.getString(GetResUtils.getStringId(context, "login_user_terms_tips"));
            ToastUtils.show(context, tips);
            return false;
        }

        // Network is checked last, so an offline user still sees any input or consent error first.
        if(!AndroidSystemUtils.isNetworkConnected(context)){
            String tips = context.getString(GetResUtils.getStringId(context, "network_disconnect_tips"));
            ToastUtils.show(context, tips);
            return false;
        }

        return true;
    }

    /**
     * 防止快速点击
     * @return
     */
    public static boolean isNotFastClick() {
        // Returns false when this call comes within 1000 ms, inclusive, of the last accepted one.
        // Rejected calls do not move lastClickTime, so the window counts from the last accepted
        // click: with a call accepted at t, one at t+800 is rejected and one at t+1001 is
        // accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD <= 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    public static void setSmallHint(EditText edtPsw, String hint) {
        SpannableString s = new SpannableString(hint);
        // Sizes the whole hint at 14 dp, since the true argument makes the size
        // density-independent; typed text keeps its own size.
        AbsoluteSizeSpan ass = new  AbsoluteSizeSpan(14,true);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edtPsw.setHint(new SpannedString(s));
    }

    public static float dipToPx(Activity mActivity, float dipValue)
    {
        // Rounds to the nearest pixel by adding 0.5 before truncating: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.0, returned as 28.0f.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) ((dipValue * scale + 0.5f));
    }



    /**
     * 判断是否是横屏。
     *
     * @return
     */
    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE gives true; portrait and any other value, such as undefined,
        // give false.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            return false;
        }
    }
    /**
     * 手机号脱敏
     * @param phoneNumber 手机号码
     * @return
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Keeps the first three and last four digits of each 11-digit run, so 13812345678 becomes
        // 138****5678. Strings with no such run come back unchanged, and a null input throws.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }



    /**
     * description 格式化上次登录时间
     * param context 上下文
     * param loginTime 登录时间戳
     */
    public static String formatLastLogin(Context context, long loginTime) {
        long now = System.currentTimeMillis();
        // A loginTime in the future gives a negative difference and falls into the just-now
        // branch.
        long diffMillis = now - loginTime;

        String lastLoginLeft = context.getString(GetResUtils.getStringId(context,"edf_last_login"));
        StringBuilder sb = new StringBuilder(lastLoginLeft).append(" ");

        // Counts use integer division, so values truncate. A 90-minute gap is 5,400,000 ms, which
        // is under a day, giving 5,400,000 / 3,600,000 = 1 followed by the hours-ago text.
        if (diffMillis < DateUtils.MINUTE_IN_MILLIS) {
            sb.append(context.getString(GetResUtils.getStringId(context,"edf_just_a_moment_ago")));
        } else if (diffMillis < DateUtils.HOUR_IN_MILLIS) {
            sb.append(diffMillis / DateUtils.MINUTE_IN_MILLIS).append(context.getString(GetResUtils.getStringId(context,"edf_minutes_ago")));
        } else if (diffMillis < DateUtils.DAY_IN_MILLIS) {
            sb.append(diffMillis / DateUtils.HOUR_IN_MILLIS).append(context.getString(GetResUtils.getStringId(context,"edf_hours_ago")));
        } else if (diffMillis < 7 * DateUtils.DAY_IN_MILLIS){
            sb.append(diffMillis / DateUtils.DAY_IN_MILLIS).append(context.getString(GetResUtils.getStringId(context,"edf_days_ago")));
        }else{
            String dateTime = context.getString(GetResUtils.getStringId(context,"edf_time_format"));
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTime);
            sb.append(dateFormat.format(new Date(loginTime)));
        }

        return sb.toString();
    }

    /**
     * 过滤不支持或未显示的登录类型
     * @param context 上下文
     * @param loginPlatform 平台字符串
     */
    public static String[] filterLoginTypes(Context context,String loginPlatform) {
        // Splits on a literal |, escaped because split takes a regex. WECHAT|ONE_KEY|APPLE gives
        // WECHAT and ONE_KEY with a SIM card, and WECHAT alone without one.
        String[] loginTypes = loginPlatform.split("\\|");

        List<String> tempList = new ArrayList<>();

        for (String type : loginTypes) {
            // ONE_KEY is kept only when a SIM card is present, and APPLE is always dropped. Other
            // entries keep their order, including the single empty entry that an empty input
            // produces.
            if (AndroidSystemUtils.hasSimCard(context) || !type.equals("ONE_KEY")) {
                if (!type.equals("APPLE")) {
                    tempList.add(type);
                }
            }
        }

        return tempList.toArray(new String[tempList.size()]);
    }

    /**
     * 埋点工具类
     * @param context 上下文
     * @param page  页面id
     * @param tag  控件tag值
     */
    public static void trackClick(Context context,int page,String tag) {
        // Page 3 and any page number not listed leave the code empty, so nothing is reported. Tags
        // must be non-null on pages that use a helper, because a switch on a null String throws;
        // page 13 uses equals and accepts null.
        String action_Code = "";
        switch (page) {
            case 1:
                action_Code = getPage2Code(tag);
                break;
            case 2:
                action_Code = getPage6Code(tag);
                break;
            case 3:
                break;
            case 4:
                action_Code = getPage13Code(tag);
                break;
            case 9:
                action_Code = getPage1Code(tag);
                break;
            case 10:
                action_Code = getPage4Code(tag);
                break;
            case 11:
                action_Code = getPage3Code(tag);
                break;
            case 12:
                action_Code = getPage7Code(tag);
                break;
            case 13:
                if ("CLOSE".equals(tag)) {
                    action_Code = "7_010_click";
                }
                break;
        }

        // An unknown tag on a known page also yields an empty code and ends the call here.
        if (TextUtils.isEmpty(action_Code)) {
            return;
        }
        CommonUtils.doPointClickData(context, action_Code, null, String.valueOf(LoginSessionState.userId));
    }

    /**
     * Used for page 1; here the ONE_KEY tag maps to a 4_ code rather than a 2_ one.
     */
    private static String getPage2Code(String tag) {
        String code = "";
        switch (tag) {
            case "WECHAT":
                code = "2_005_click";
                break;
            case "MOBILE":
                code = "2_003_click";
                break;
            case "QQ":
                code = "2_006_click";
                break;
            case "CUSTOMER":
                code = "2_007_click";
                break;
            case "VISITOR":
                code = "2_008_click";
                break;
            case "OTHER":
                code = "2_009_click";
                break;
            case "CHECKBOXPRIVACY":
                code = "2_010_click";
                break;
            case "USERPRIVACY":
                code = "2_011_click";
                break;
            case "PRIVACYPOLICY":
                code = "2_012_click";
                break;
            case "CLOSE":
                code = "2_013_click";
                break;
            case "ONE_KEY":
                code = "4_006_click";
                break;
            case "BACK":
                code = "2_001_click";
                break;
        }
        return code;
    }


    /**
     * Used for page 2; MOBILE and ONE_KEY share the same code.
     */
    private static String getPage6Code(String tag){
        String code = "";
        switch (tag) {
            case "WECHAT":
                code = "6_013_click";
                break;
            case "MOBILE":
                code = "6_017_click";
                break;
            case "QQ":
                code = "6_014_click";
                break;
            case "CUSTOMER":
                code = "6_006_click";
                break;
            case "VISITOR":
                code = "6_016_click";
                break;
            case "OTHER":
                code = "6_018_click";
                break;
            case "CHECKBOXPRIVACY":
                code = "6_009_click";
                break;
            case "USERPRIVACY":
                code = "6_010_click";
                break;
            case "PRIVACYPOLICY":
                code = "6_011_click";
                break;
            case "CLOSE":
                code = "6_002_click";
                break;
            case "ONE_KEY":
                code = "6_017_click";
                break;
            case "BACK":
                code = "6_001_click";
                break;
        }
        return code;
    }

    /**
     * Used for page 4 and covers only the three privacy tags and CLOSE.
     */
    private static String getPage13Code(String tag){
        String code = "";
        switch (tag) {
            case "CHECKBOXPRIVACY":
                code = "13_007_click";
                break;
            case "USERPRIVACY":
                code = "13_005_click";
                break;
            case "PRIVACYPOLICY":
                code = "13_006_click";
                break;
            case "CLOSE":
                code = "13_008_click";
                break;
        }
        return code;
    }

    /**
     * Used for page 9. Some tags share codes: CHECKBOXPRIVACY and PRIVACYPOLICY are reported
     * alike, and so are CLOSE and BACK.
     */
    private static String getPage1Code(String tag){
        String code = "";
        switch (tag) {
            case "WECHAT":
                code = "1_004_click";
                break;
            case "MOBILE":
                code = "1_002_click";
                break;
            case "QQ":
                code = "1_005_click";
                break;
            case "CUSTOMER":
                code = "1_006_click";
                break;
            case "VISITOR":
                code = "1_007_click";
                break;
            case "OTHER":
                code = "1_008_click";
                break;
            case "CHECKBOXPRIVACY":
                code = "1_009_click";
                break;
            case "USERPRIVACY":
                code = "1_010_click";
                break;
            case "PRIVACYPOLICY":
                code = "1_009_click";
                break;
            case "CLOSE":
                code = "1_011_click";
                break;
            case "ONE_KEY":
                code = "1_001_click";
                break;
            case "BACK":
                code = "1_011_click";
                break;
        }
        return code;
    }

    /**
     * Used for page 10; MOBILE and ONE_KEY share 4_006_click, while OTHER and the privacy tags
     * give no code.
     */
    private static String getPage4Code(String tag){
        String code = "";
        switch (tag) {
            case "WECHAT":
                code = "4_002_click";
                break;
            case "MOBILE":
                code = "4_006_click";
                break;
            case "QQ":
                code = "4_003_click";
                break;
            case "CUSTOMER":
                code = "4_004_click";
                break;
            case "VISITOR":
                code = "4_005_click";
                break;
            case "CLOSE":
                code = "4_008_click";
                break;
            case "ONE_KEY":
                code = "4_006_click";
                break;
            case "BACK":
                code = "4_007_click";
                break;
        }
        return code;
    }

    /**
     * Used for page 11, which reports only CLOSE and BACK.
     */
    private static String getPage3Code(String tag){
        String code = "";
        switch (tag) {
            case "CLOSE":
                code = "3_002_click";
                break;
            case "BACK":
                code = "3_001_click";
                break;
        }
        return code;
    }

    /**
     * Used for page 12; its CLOSE code is the same one trackClick sends for page 13.
     */
    private static String getPage7Code(String tag){
        String code = "";
        switch (tag) {
            case "CHECKBOXPRIVACY":
                code = "7_006_click";
                break;
            case "USERPRIVACY":
                code = "7_007_click";
                break;
            case "PRIVACYPOLICY":
                code = "7_008_click";
                break;
            case "CLOSE":
                code = "7_010_click";
                break;
            case "BACK":
                code = "7_009_click";
                break;
        }
        return code;
    }

}
