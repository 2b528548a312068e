/*
 * Drives a one-tap phone-number login page built on the PhoneNumberAuthHelper SDK, as one shared
 * instance that an AliLoginView hosts. Construction sets up the helper with a token listener and
 * registers a custom title bar, footer and dialog style. showAKeyLogin records the hosting view
 * and asks for a token. The listener either sends that token to LoginRequests.loginByOneKey or, on
 * a failure, closes the page so the host can switch to page type 1. Buttons on the page call back
 * into the host to go back, leave the whole login, or switch to another method, while
 * isInitSuccess (re-armed by resetInitSuccess) limits the fallback to once per reset.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.thirdparty.QqLoginHelper;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AKeyLoginView {

    /**
     * Static because the holder builds the instance from it. getInstance stores the application
     * context here before it first touches SingletonHolder, so the constructor never sees null.
     */
    private static Context mContext;
    //一键登录
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Becomes true only when a token callback reports code 600001, and quitAkeyLoginPage clears
     * it.
     */
    public boolean isAkeyLoginShow = false;
    private String mTokenStr;
    private AliLoginView aliLoginView;
    /**
     * Starts true. The first token failure sets it false, and from then on showAKeyLogin skips the
     * SDK and falls back until resetInitSuccess runs.
     */
    private boolean isInitSuccess = true;

    /**
     * The instance is created on the first getInstance call, which is after mContext has been
     * assigned.
     */
    private static class SingletonHolder {
        private static final AKeyLoginView INSTANCE = new AKeyLoginView(mContext);
    }

    /**
     * If any SDK setup step throws, initFailed can only close the page here, because no host view
     * is recorded yet. The page-view event is sent either way.
     */
    private AKeyLoginView(Context c) {
        try {
            initAliLogin(c);
        } catch (Exception e) {
            initFailed();
        }

        CommonUtils.doPointClickData(c, "1_000_view", null, String.valueOf(LoginSessionState.userId));
    }

    /**
     * The token is kept in mTokenStr. With no network a toast is shown and nothing is sent;
     * otherwise the helper goes along with the token to the one-key request.
     */
    private void goLogin(TokenRet ret) {
        mTokenStr = ret.getToken();
        if (!AndroidSystemUtils.isNetworkConnected(mContext)) {
            ToastUtils.show(mContext, mContext.getString(GetResUtils.getStringId(mContext, "network_disconnect_tips")));
            return;
        }
        LoginRequests.loginByOneKey(mContext, mTokenStr, mAlicomAuthHelper);
    }

    public static AKeyLoginView getInstance(Context context) {
        mContext = context.getApplicationContext();
        return AKeyLoginView.SingletonHolder.INSTANCE;
    }

    /**
     * Field initializers run before the constructor body, so mTokenResultListener is already set
     * when the helper is bound to it. The secret from LoginSessionState is applied before the
     * environment check, and the page UI is configured last.
     */
    private void initAliLogin(Context c) {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(c, mTokenResultListener);
        mAlicomAuthHelper.getReporter().setLoggerEnable(DebugHelper.getInstance().isDebugOn());
        mAlicomAuthHelper.setAuthSDKInfo(LoginSessionState.oneKeySecret);
        mAlicomAuthHelper.checkEnvAvailable(2);
        configLoginTokenPortDialog(c);
    }

    /**
     * aliLoginView is stored before the token request because the title bar callback reads it when
     * the SDK builds the page.
     */
    public void showAKeyLogin(Context context, AliLoginView view) {

        this.aliLoginView = view;

        // A failed setup (no helper) or an earlier token failure falls back without a token request.
        if (!isInitSuccess || mAlicomAuthHelper == null) {
            LogUtils.e("EDF", "showAKeyLogin isInitSuccess false");
            initFailed();
            return;
        }
        LogUtils.e("EDF", "showAKeyLogin getLoginToken start");
        // 5000 is passed as the SDK's timeout argument. The outcome arrives later through
        // mTokenResultListener, not as a return value.
        mAlicomAuthHelper.getLoginToken(context, 5000);
        // Activity results received by the SDK's page are handed to QqLoginHelper with their
        // request and result codes unchanged.
        mAlicomAuthHelper.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                Log.e("EDF-AKeyLoginView", " code : " + requestCode + ", i1 : " + resultCode);
                QqLoginHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
            }
        });

    }


    private TokenResultListener mTokenResultListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            LogUtils.d("onTokenSuccess");
            TokenRet ret = null;
            try {
                ret = TokenRet.fromJson(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Code 600000 carries a usable token: the click event is sent and login starts. 600001
            // only marks the page as shown. Any other code, or a reply that fails to parse (ret
            // stays null), changes nothing except the flag below.
            if (ret != null && "600000".equals(ret.getCode())) {
                CommonUtils.doPointClickData(mContext, "1_001_click", null, String.valueOf(LoginSessionState.userId));
                goLogin(ret);
            }

            if (ret != null && "600001".equals(ret.getCode())) {
                isAkeyLoginShow = true;
            }
            // Every success callback re-arms the fallback, so a later failure switches pages
            // again.
            isInitSuccess = true;
        }

        @Override
        public void onTokenFailed(String s) {
            // Each failure is reported to AliSLS with the SDK's code and msg fields. Only the
            // first failure while the flag is true calls initFailed; later ones are just logged.
            mAlicomAuthHelper.hideLoginLoading();
            LogUtils.d("onTokenFailed：" + s);
            HashMap<String, Object> params = new HashMap<>();
            params.put("login_type", "onekey");
            params.put("error_code", getErrorCode(s));
            params.put("error_desc", getErrorMsg(s));
            AliSLS.aliYunSls_loginFail(mContext, params);
            if (isInitSuccess) {
                initFailed();
                isInitSuccess = false;
            }
        }

        private String getErrorCode(String s) {
            try {
                // getString throws JSONException for a missing key as well as for bad JSON, so
                // either case yields "0".
                return new JSONObject(s).getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "0";
        }

        private String getErrorMsg(String s) {
            try {
                return new JSONObject(s).getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "0";
        }
    };

    /**
     * Each new AliLoginView calls this, so a fresh host gets another token attempt after an
     * earlier failure.
     */
    public void resetInitSuccess() {
        if (!isInitSuccess) {
            isInitSuccess = true;
        }
    }


    private void configLoginTokenPortDialog(Context context) {
        if (mAlicomAuthHelper == null || context == null) {
            return;
        }
        //移除之前添加的相关xml文件
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        // Both kinds of registration are cleared so that calling this again does not stack a
        // second title bar or footer.
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        //竖屏标题栏
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(GetResUtils.getLayoutId(context, "edf_login_title"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        setTitleBarView(context, view);
                    }
                }).build());
        //底部额外内容
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(GetResUtils.getLayoutId(context, "edf_custom_port_select_other_login"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        setOtherLoginView(context, view);
                    }
                }).build());
        //授权页个性化设置UI以及交互
        setDialogStyle(context);
    }


    /**
     * 设置标题
     */
    private void setTitleBarView(Context c, View view) {
        // The SDK calls onViewCreated when it inflates the layout, so showAKeyLogin must already
        // have set aliLoginView. The back arrow shows only when the host reports a page to return
        // to.
        ImageView back = view.findViewById(GetResUtils.getId(c, "edf_login_title_back"));
        if(aliLoginView.canGoBack()){
            back.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUtils.trackClick(mContext, 9, "BACK");
                backToOthers();
            }
        });

        ImageView logo = view.findViewById(GetResUtils.getId(c, "edf_login_title_logo"));
        if(LoginSessionState.showLogo){
            logo.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the logo's layout space when it is hidden, unlike GONE.
            logo.setVisibility(View.INVISIBLE);
        }
        View close = view.findViewById(GetResUtils.getId(c, "edf_login_title_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close leaves the whole login flow, whereas back returns to the previous stacked
                // page.
                LoginUtils.trackClick(mContext, 9, "CLOSE");
                exitAKeyLogin();
            }
        });
    }


    private void setOtherLoginView(Context c, View view) {

        //切换到其他登录方式
        TextView switchAccount = view.findViewById(GetResUtils.getId(c, "select_other_tv"));
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the SDK page first, then the host switches to page type 1, and the click
                // is logged last.
                launchOther();
                CommonUtils.doPointClickData(mContext, "1_002_click", null, String.valueOf(LoginSessionState.userId));
            }
        });

        //展示支持的登陆方式图标
        LinearLayout container = view.findViewById(GetResUtils.getId(c, "select_other_tail_type"));
        LoginButtonBar.getInstance().addIconItems(container, SdkInitManager.loginMethods);
    }

    // 以下是UI需求，可根据需求调整自己设置样式
    private void setDialogStyle(Context c) {
        // The checkbox's initial state follows LoginSessionState.agreementChecked.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私政策》", LoginSessionState.privacyAgreementUrl)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#F29948"))
                .setPrivacyState(LoginSessionState.agreementChecked)
                .setPrivacyOffsetY(180)
                .setCheckboxHidden(false)
                .setUncheckedImgPath("login_unchecked")
                .setCheckedImgPath("login_check")
                .setCheckBoxWidth(15)
                .setCheckBoxHeight(15)
                .setNavHidden(true)
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnWidth(300)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnBackgroundPath("edf_layout_background_yellow")
                .setNavReturnHidden(true)
                .setLogoOffsetY(10)
                .setLogoWidth(AndroidSystemUtils.px2dp(c, 360.0F))
                .setLogoHeight(AndroidSystemUtils.px2dp(c, 60.0F))
                .setLogBtnOffsetY(55) //登录按钮的垂直偏移
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setNumFieldOffsetY(25)
                .setSwitchOffsetY(115)
                .setSwitchAccTextSize(11)
                .setPageBackgroundPath("edf_account_background_white")
                .setNumberSize(18)
                .setLogBtnHeight(40)
                .setLogBtnTextSize(16)
                .setDialogWidth(330)
                .setDialogHeight(270)
                .setDialogBottom(false)
                .setScreenOrientation(3)
                .create());

    }

    public void quitAkeyLoginPage() {
        // Can run more than once. Each call clears the flag, closes the SDK page when a helper
        // exists, and sends the exit event.
        isAkeyLoginShow = false;
        if (mAlicomAuthHelper != null) {
            mAlicomAuthHelper.quitLoginPage();
        }
        CommonUtils.doPointClickData(mContext, "1_000_exit", null, String.valueOf(LoginSessionState.userId));
    }

    /**
     * Closes the page and ends the host's login flow. It then reports failure code -1 with the
     * login_failure string, but only when a login callback is registered and mContext is set.
     */
    public void exitAKeyLogin() {
        quitAkeyLoginPage();
        aliLoginView.exitLogin();
        if (LoginManager.getInstance().getLoginCallBack() != null && mContext != null) {
            LoginManager.getInstance().getLoginCallBack().onFailure(-1, GetResUtils.getString(mContext, "login_failure"));
        }

        CommonUtils.doPointClickData(mContext, "1_000_exit", null, String.valueOf(LoginSessionState.userId));
    }

    /**
     * Closes the SDK page, then the host pops back to the previous stacked page.
     */
    public void backToOthers() {
        quitAkeyLoginPage();

        aliLoginView.backToOthers();
    }

    /**
     * Before the first showAKeyLogin there is no page to switch yet; showAKeyLogin, or the next
     * token failure, switches it.
     */
    public void initFailed() {
        quitAkeyLoginPage();
        if (aliLoginView != null) {
            aliLoginView.onInitFailed();
        }
    }

    /**
     * Page type 1 is also the target that AliLoginView.onInitFailed switches to.
     */
    public void launchOther() {

        quitAkeyLoginPage();
        aliLoginView.switchPage(1, null);
    }

}
