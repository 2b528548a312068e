/*
 * Shows the privacy and user-agreement consent dialog. initView picks the agreement HTML from the
 * real-name text source, then its cached bean, then the built-in default. It substitutes the
 * session's agreement URLs for placeholder words and loads the result into a WebView, whose link
 * taps open in WebManagerCenterActivity. The agree and refuse buttons report through
 * PrivacyCallback. Agreeing also stores a global flag in SharedPreferences and marks the matching
 * stored account. Tracking events are sent for button taps and for taps on the two agreement
 * links.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.List;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private PrivacyCallback listener;
    Button refuseButton;
    Button agreeButton;
    private ImageView logoView;
    WebView webView;

    /**
     * Account whose stored record gets the agreement flag; 0, the default, and -1 make
     * saveAgreementPrivacy do nothing.
     */
    private long userId= 0l;

    /**
     * The activity is also the context for resource lookups, tracking calls and starting the web
     * page activity.
     */
    public PrivacyDialog(@NonNull Activity context, long userId,PrivacyCallback listener) {
        super(context,"PrivacyDialog");
        activity = context;
        this.listener = listener;
        this.userId=userId;
        setLayoutByName("edf_privacy_dialog",
                "edf_privacy_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    //SharedPreferences
    public static final String AGREEMENT_FILE = "EDF_AGREEMENT_FILE";
    /**
     * AGREEMENT_FILE and AGREEMENT_STATE name the preferences file and the boolean key that is
     * written true when the user agrees.
     */
    public static final String AGREEMENT_STATE = "EDF_AGREEMENT_STATE";
    public static final String AGREEMENT_USERID = "EDF_AGREEMENT_USERID";
    public static final String FIRST_START_APP = "EDF_FIRST_START_APP";
    public static final String NOT_FIRST_REQUEST_PERMISSION = "EDF_NOT_FIRST_REQUEST_PERMISSION";

    /**
     * Receives false from the refuse button and true from the agree button; refusing does not
     * dismiss the dialog here.
     */
    public interface PrivacyCallback {
        void onResult(boolean agreed);
    }
    /**
     * Clicks are matched by comparing the view id against ids looked up by resource name on each
     * click. On agree the order is: dismiss, write the preference, call the listener, then update
     * the account record, so the database write runs after onResult(true) returns.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()== GetResUtils.getId(activity,"edf_privacy_refuse_btn")) {
            CommonUtils.doPointClickData(activity,"10_004_click",null,String.valueOf(LoginSessionState.userId));
            listener.onResult(false);
        } else if (v.getId()== GetResUtils.getId(activity,"edf_privacy_agree_btn")) {
            CommonUtils.doPointClickData(activity,"10_003_click",null,String.valueOf(LoginSessionState.userId));
            dismiss();
            //set Agreement == true
            SharedPreferencesUtils.saveValueToXML(activity, AGREEMENT_FILE, AGREEMENT_STATE, true);
            listener.onResult(true);
            saveAgreementPrivacy(userId);
        } else if (v.getId()== GetResUtils.getId(activity,"edf_reg_txt_tv")) {
            // LoginSessionState.userAgreementUrl is used here as the user-agreement URL. initView substitutes
            // the same value for userAgreementUrl.
            openWebPage(LoginSessionState.userAgreementUrl);
        } else if (v.getId()== GetResUtils.getId(activity,"edf_private_agreement_protocal_tv")) {
            // LoginSessionState.privacyAgreementUrl is used as the privacy-policy URL, matching the
            // privacyAgreementUrl substitution.
            openWebPage(LoginSessionState.privacyAgreementUrl);
        }
    }

    /**
     * Passes the URL as the "loadUrl" extra; with no activity nothing opens.
     */
    private void openWebPage(String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    /**
     * Sets up the logo, the button listeners and the agreement WebView. The agreement text comes
     * from three sources in order, falling through to the next only when the previous one gives an
     * empty string.
     */
    @Override
    public void initView() {
        logoView=findViewId("edf_login_title_logo");
        if(LoginSessionState.showLogo){
            logoView.setVisibility(View.VISIBLE);
        }else{
            logoView.setVisibility(View.GONE);
        }
        refuseButton = findViewId("edf_privacy_refuse_btn");
        agreeButton = findViewId("edf_privacy_agree_btn");
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        webView = findViewId("edf_privacy_des_web");

        String agreement = ParseTextUtils.getRealNameText(activity,"agreement");
        if (TextUtils.isEmpty(agreement)) {
            RealNameTextBean textCache = ParseTextUtils.getRealNameTextBean();
            if (textCache != null) {
                agreement = textCache.getAgreement();
            }
        }
        // Reached when the real-name text is empty and the cached bean is null or has an empty
        // agreement.
        if (TextUtils.isEmpty(agreement)) {
            agreement = defaultAgreementHtml;
        }
        // Each replace swaps every occurrence of the placeholder word, such as the
        // href='privacyAgreementUrl' attributes in the default HTML, for the session URL. An empty
        // session URL leaves its placeholder untouched.
        if (!TextUtils.isEmpty(LoginSessionState.privacyAgreementUrl)) {
            //隐私
            agreement = agreement.replace("privacyAgreementUrl", LoginSessionState.privacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(LoginSessionState.userAgreementUrl)) {
            //用户协议
            agreement = agreement.replace("userAgreementUrl", LoginSessionState.userAgreementUrl);
        }
        if (!TextUtils.isEmpty(LoginSessionState.childRuleUrl)) {
            //儿童免责
            agreement = agreement.replace("childRuleUrl", LoginSessionState.childRuleUrl);
        }
        // Loaded as a UTF-8 HTML string with no base URL, and text zoom is pinned at 100 percent.
        webView.loadDataWithBaseURL(null, agreement, "text/html", "utf-8", null);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            // Every link tap is intercepted. Taps whose URL equals the privacy or user-agreement
            // URL send their tracking event first; the URL then opens in WebManagerCenterActivity,
            // and returning true keeps the WebView on the agreement.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("edf_sdk", "url == " + url);
                if(LoginSessionState.privacyAgreementUrl.equals(url)){
                    CommonUtils.doPointClickData(activity,"10_002_click",null,String.valueOf(LoginSessionState.userId));
                }else if(LoginSessionState.userAgreementUrl.equals(url)){
                    CommonUtils.doPointClickData(activity,"10_001_click",null,String.valueOf(LoginSessionState.userId));
                }
                openWebPage(url);
                return true;
            }
        });
    }

    /**
     * Fallback agreement page. Its href values are the placeholder words that initView replaces,
     * and the same placeholder appears more than once, which is why every occurrence is replaced.
     */
    private String defaultAgreementHtml = "<header><meta http-equiv='Content-Type'"
            + "content='text/html; charset=UTF-8'><meta name='viewport'"
            + "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>"
            + "</header>"
            + "<div style='color: #000;font-size: 16px;font-weight: bold;text-align: center;'>用户服务协议和隐私政策</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>感谢您使用本游戏。在您使用本游戏服务前，请您务必阅读并充分理解<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》</a>和<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>的条款内容。</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如果您未满14周岁，您还需要通知您的监护人共同阅读<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>。</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>关于<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>我们特别向您说明："
            + "</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>根据合法，正当，必要的原则，在您使用我们服务过程中，为向您提供基本的游戏服务，"
            + "并识别帐号异常状态、了解产品适配性、保障游戏服务的网络及运营安全，以维护前述基本功能的正常运行，我们可能会直接或者间接地收集、存储关于您使用的服务以及使用方式的信息并将这些信息进行关联。"
            + "</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>我们收集这些信息是为了向您提供我们基本服务和基础功能，如您拒绝提供上述权限将可能导致您无法使用游戏服务。"
            + "</div>"
            + "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如您已详细阅读并同意<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》</a>，<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>和<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>，请点击“同意”开始使用我们的服务。"
            + "</div>";

    @Override
    public void initData() {

    }

    /**
     * Walks the stored accounts, sets isAgreementPrivacy on the first one whose userId matches,
     * and writes it back through DBHelper; with no match the store is unchanged.
     */
    private void saveAgreementPrivacy(long userId){

            if(activity==null || -1L == userId || 0L == userId){
                return;
            }
            List<DBHelper.SdkAccount> accountsList = AccountHelper.getDbAccountsList(activity);
            for(DBHelper.SdkAccount account : accountsList){
                LogUtils.i("EDF", "updateAreementPrivacy  " + account.userId +" ?=   "+userId+" == " + (account.userId == userId));
                if(account.userId == userId){
                    account.isAgreementPrivacy = true;
                    DBHelper.getDatabaseInstance(activity).updateAccount(account);
                    LogUtils.i("EDF", "updateAreementPrivacy  update success");
                    break;
                }
            }
            // Re-reads the account list after the update and only logs each entry's id comparison.
            List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(activity);
            for(DBHelper.SdkAccount account : dbAccountsList){
                LogUtils.i("EDF", "list updateAreementPrivacy  " + account.userId +" ?=   "+userId+" == " + (account.userId == userId));
            }
    }

}
