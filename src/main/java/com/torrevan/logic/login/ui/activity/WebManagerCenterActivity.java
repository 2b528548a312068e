/*
 * Hosts a DWebView that loads a page named by the launching intent, shapes the screen from
 * display-mode values parsed out of the URL, and exposes a JSbridge object to the page's script.
 * On creation the window is made fullscreen, the layout is inflated, then initView builds the
 * WebView settings, the bridge and the navigation interceptor and starts the first load, and
 * initData registers the real-name result callback. The field loadUrl follows the page as
 * navigation is intercepted, so an orientation change can tear the WebView down and rebuild it on
 * the same page. The flags payFlag and payEnded, together with the pending file-chooser callbacks,
 * are shared between the WebView callbacks and the activity lifecycle methods. setupWindow must
 * run before the first setContentView, and initView before initData, because the result callback
 * sends through jsBridge.
 */
package com.torrevan.logic.login.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSbridge;
import com.torrevan.logic.pay.PayPollingHandler;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.point.utils.GUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * One onClick serves the toolbar, back-to-game and re-login buttons by comparing view identity, so
 * any new button needs its own branch there.
 */
public class WebManagerCenterActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface{

    private WeakReference<WebManagerCenterActivity> activityRef;

    /**
     * Replaced by a new instance each time reloadForOrientation runs, and set to null in
     * onDestroy, so later callers test it for null.
     */
    private DWebView webView;
    /**
     * Rebuilt for every new WebView in configureWebSettings; initData's callback and
     * returnBindPhone send replies through whatever instance this field holds at that moment.
     */
    private JSbridge jsBridge;

    /*上一步 下一步 刷新*/
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    /**
     * Null until initView runs, which is why applyDisplayMode stops after setting orientation when
     * onCreate calls it.
     */
    private LinearLayout webUtilsBar;

    private LinearLayout backGameButton;
    /*token过期提示 重新登录*/
    FrameLayout tokenExpiredLayout;
    Button reLoginButton;

    private ProgressBar progressBar;
    /**
     * URL of the current page: updated on each intercepted navigation and in navigateHistory, and
     * reloaded with its display mode re-read when reloadForOrientation rebuilds the view.
     */
    private String loadUrl;
    /**
     * Query text appended after "?" on every load done by loadInitialUrl.
     */
    private String extraData;
    /**
     * The intent URL, kept unchanged; click reports compare it with the agreement URLs, and
     * navigateHistory restores its display mode.
     */
    private String originalUrl;

    /**
     * Set only by onConfigurationChanged and read only by navigateHistory's special case for going
     * back to the first page.
     */
    private boolean portrait;
    /**
     * Mirrors the toolbar's hidden state and picks which bundled offline page onReceivedError
     * shows.
     */
    private boolean barHidden;
    /**
     * From the "isPay" extra; while true, orientation changes do not rebuild the page and the
     * back-to-game button follows the payment path.
     */
    private boolean payFlag;
  /*  支付结束 返回游戏*/
    private boolean payEnded;
    /**
     * From the "isGameOpen" extra; when set, closing through the back-to-game button notifies
     * EdfSDKManager.
     */
    private boolean gameOpen;
    /**
     * Decoded from the "returnurl" parameter of URLs carrying the encoded payType marker, and
     * loaded after the second app scheme is launched.
     */
    private String returnUrl;
    /**
     * Sent as the Referer header when loading the hard-coded payment host, and also used as a URL
     * prefix that hides the progress bar.
     */
    String refererUrl = ApiUrls.pathPrefix;

    /**
     * Created once and kept across WebView rebuilds, so every new JSbridge receives the same
     * handler.
     */
    private PayPollingHandler payHelper;
    private LoadingDialog loadingDialog = null;

    /**
     * Parsed from loadUrl; applyDisplayMode does nothing when it is null.
     */
    private WebViewPositionBean displayModeBean = null;
    /**
     * Pending array callback from onShowFileChooser; each path that finishes a pick passes a
     * result or null and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Pending single-Uri callback set by the chooser helpers in FileChooserClient;
     * onActivityResult uses it only when filePathCallback is null.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * The one request code every chooser launch uses; onActivityResult and handleChooserResult
     * both match on it.
     */
    private int fileChooserRequestCode = 12;

    private String bottomButtonCall;
    private long bottomButtonCallTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because requestWindowFeature, called inside, must come before
        // any content is set.
        setupWindow();
        mActivity = WebManagerCenterActivity.this;
        // Publishes this instance in shared static state so other code can reach it; onDestroy
        // clears it again.
        LoginSessionState.webManagerActivity = WebManagerCenterActivity.this;
        loadUrl = getIntent().getStringExtra("loadUrl");
        originalUrl = loadUrl;
        extraData = getIntent().getStringExtra("data");
        payFlag = getIntent().getBooleanExtra("isPay",false);
        gameOpen = getIntent().getBooleanExtra("isGameOpen",false);

        // This first pass only sets orientation, because the toolbar and WebView do not exist
        // until the layout is inflated and initView calls applyDisplayMode again.
        displayModeBean = AndroidSystemUtils.getDisplayModeValue(loadUrl);
        applyDisplayMode(displayModeBean);
        this.activityRef = new WeakReference<WebManagerCenterActivity>(this);
        setContentView(findLayoutId("edf_ui_common_webview"));
        initView();
        // initView must run first: it creates jsBridge, which initData's callback uses.
        initData();

        Log.e("EDF", "WebActivityName==" + this.getClass().getName());
        AndroidBug5497Workaround.assistActivity(mActivity);
    }


    @Override
    public void showLoading() {
        // Dismisses any earlier dialog first, so only one dialog is ever tracked in loadingDialog.
        cancelLoading();
        if (null != mActivity) {
            loadingDialog = new LoadingDialog(mActivity);
            // A colour value of 0 is fully transparent, so only the dialog's own content is drawn.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading starts from a null
        // field.
        loadingDialog = null;
    }

    @Override
    public void initView() {

        // Views are looked up by resource name at runtime, so renaming layout ids must be matched
        // in these strings.
        webView = findViewId("login_user_web_webview");
        webUtilsBar = findViewId("login_user_web_ll");
        progressBar = findViewId("login_user_web_progressbar");
        /*上一步 下一步 刷新*/
        backButton = findViewId("login_user_web_back");
        backButton.setOnClickListener(this);

        forwardButton = findViewId("login_user_web_forward");
        forwardButton.setOnClickListener(this);

        refreshButton = findViewId("login_user_web_refresh");
        refreshButton.setOnClickListener(this);

        backGameButton = findViewId("login_user_web_back_game");
        backGameButton.setOnClickListener(this);

        /*token过期提示 重新登录*/
        tokenExpiredLayout = findViewById(GetResUtils.getId(this,
                "addiction_tokenExpired"));
        reLoginButton = findViewById(GetResUtils.getId(this,
                "addiction_reLogin"));
        reLoginButton.setOnClickListener(this);

        // Second display-mode pass, now that webUtilsBar and webView exist, placing the toolbar
        // and page.
        applyDisplayMode(displayModeBean);
        // Also creates the bridge and starts the initial load, so every call to initView reloads
        // loadUrl.
        configureWebSettings();

    }

    /**
     * 1、根据显示模式设置屏幕方向，Android 8.0 特殊处理
     */
    private void applyDisplayMode(WebViewPositionBean displayModeBean) {
        // Android 8.0 always follows the activity below, whatever the bean says; on other versions
        // a game orientation of 0 defers to the session setting, where 0 follows below, 1 is
        // portrait, 2 is sensor landscape, and other values leave orientation unchanged.
        if (null == displayModeBean) return;
        /*Android 8.0 跟随下层 Activity 的方向*/
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            if (0 == displayModeBean.getGameScreenOrientation()) { /* 0 --> 遵循loading页设置*/
                switch (LoginSessionState.screenOrientation) {
                    case 0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                        break;
                    case 1:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            } else {
                /* 1 -->  竖屏， 其他 --> 横屏*/
                if (1 == displayModeBean.getScreenOrientation()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        /*2、根据配置控制工具栏显示*/
        if (null == webUtilsBar) return;
        // Only the value 1 shows the toolbar; any other value hides it and sets barHidden, which
        // changes the offline page used on errors.
        if (1 == displayModeBean.getWebUtilsBarVisible()) {
            webUtilsBar.setVisibility(View.VISIBLE);
            barHidden = false;
        } else {
            webUtilsBar.setVisibility(View.GONE);
            barHidden = true;
        }

        // Passing 0 as a rule's anchor removes that rule, so each branch leaves a single vertical
        // anchor on each view.
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        /*3、根据配置控制工具栏离屏幕的位置*/
        if (0 == displayModeBean.getWebUtilsBarPosition()) {
            /* 0 --> 工具栏在顶部*/
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webViewParams.addRule(RelativeLayout.ABOVE, 0);
            webViewParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(mActivity, "login_user_web_ll"));
        } else {
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewParams.addRule(RelativeLayout.BELOW, 0);
            webViewParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(mActivity, "login_user_web_ll"));
        }
        webUtilsBar.setLayoutParams(toolbarParams);
        webView.setLayoutParams(webViewParams);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        /* 获取WebView的设置对象 */
        WebSettings webSettings = webView.getSettings();
        /* 启动JavaScript支持 */
        webSettings.setJavaScriptEnabled(true);
        /* 设置自定义缩放级别*/
        webSettings.setTextZoom(100);
        /* 支持viewport */
        webSettings.setUseWideViewPort(true);
        /* 页面缩放至屏幕大小*/
        webSettings.setLoadWithOverviewMode(true);
        /* 支持缩放*/
        webSettings.setSupportZoom(true);
        /* 设置手动缩放开关 */
        webSettings.setBuiltInZoomControls(true);
        /* 不显示缩放按钮 */
        webSettings.setDisplayZoomControls(false);
        /* 设置可以访问文件*/
        webSettings.setAllowFileAccess(true);
        /* 支持通过JS打开新窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* 支持自动加载图片*/
        webSettings.setLoadsImagesAutomatically(true);
        /* 设置编码格式*/
        webSettings.setDefaultTextEncodingName("utf-8");
        /* 不使用缓存*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Kept across rebuilds so polling state held by the handler is not lost when the WebView
        // is recreated.
        if (payHelper == null) {
            payHelper = new PayPollingHandler(this);
        }
        jsBridge = new JSbridge(this, webView, WebManagerCenterActivity.this, String.valueOf(LoginSessionState.userId), payHelper);
        // Registered with no namespace, so the page calls the bridge's methods by their bare
        // names.
        webView.addJavascriptObject(jsBridge, null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                // Only URLs with the encoded payType marker refresh returnUrl; otherwise the
                // previous value is kept.
                if (url.contains("payType%3D6")) {
                    try {
                        returnUrl = URLDecoder.decode(AndroidSystemUtils.urlSplit(url, "returnurl"), "UTF-8");
                    } catch (Exception e) {
                        LogUtils.e(e);
                        e.printStackTrace();
                    }
                }
                // Reset on each intercepted URL, so payEnded reflects only the latest navigation.
                if (url.contains("/pay/end.html")) {
                    payEnded = true;
                } else
                    payEnded = false;

                // The two app schemes are opened with ACTION_VIEW in a new, cleared task; the
                // progress bar stays visible until onResume hides it when the user returns.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // A failed launch shows a toast only for the first scheme; the second
                        // scheme fails silently.
                        if (url.startsWith("weixin://")) {
                            ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "pay_no_client")));
                        }
                    }
                    // Outside the try, so for the second scheme returnUrl is loaded whether or not
                    // the app launch succeeded.
                    if (url.startsWith("alipays://")) {
                        if (!TextUtils.isEmpty(returnUrl)) {
                            LogUtils.d("sdkReturnUrl== " + returnUrl);
                            view.loadUrl(returnUrl);
                        }
                    }
                } else if (url.contains("https://wx.tenpay.com")) {
                    // The payment host is loaded with an explicit Referer header taken from
                    // refererUrl.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    LogUtils.d("referer=" + refererUrl);
                    extraHeaders.put("Referer", refererUrl);
                    view.loadUrl(url, extraHeaders);
                } else {
                    // && binds tighter than ||, so the bar is hidden when the URL starts with a
                    // non-empty refererUrl or when it is currently visible.
                    if (!TextUtils.isEmpty(refererUrl) && url.startsWith(refererUrl) || progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // URLs carrying display_mode re-apply orientation and toolbar layout before
                    // loading; in both branches loadUrl follows the page for later rebuilds.
                    if (url.contains("display_mode")) {
                        Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        loadUrl = url;
                        WebViewPositionBean model = AndroidSystemUtils.getDisplayModeValue(url);
                        applyDisplayMode(model);
                    } else {
                        loadUrl = url;
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages never show.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host lookup, connect and timeout failures swap in a bundled page; blanking
                // first clears the failed content, and index2 is used when the toolbar is hidden.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");
                    if (barHidden) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }
        });
        webView.setWebChromeClient(new FileChooserClient());
        loadInitialUrl();
    }

    /*加载客户端要访问的页面*/
    private void loadInitialUrl(){
        // Offline, only a toast is shown and nothing is loaded, so the loading dialog is never
        // opened.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + loadUrl);
        if (!TextUtils.isEmpty(loadUrl)) {
            // The dialog opened here is dismissed by onProgressChanged when progress reaches 100.
            showLoading();
            String url = TextUtils.isEmpty(extraData) ? loadUrl : loadUrl + "?" + extraData;
            webView.loadUrl(url);
        }
    }
    /*支付结束后返回游戏*/
    private void returnToGame() {
        // Offline, the activity simply finishes instead of asking the page to return.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            mActivity.finish();
            return;
        }
        if (webView != null) {
            try{
                LogUtils.e("returnToGame javascript:returnToGame()" );
                // Runs the page's returnToGame function; the activity itself stays open.
                webView.loadUrl("javascript:returnToGame()");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initData() {
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean initBean) {
                // A null result sends nothing back to the page.
                if (initBean == null) return;
                try {
                    JSONObject result = new JSONObject();
                    String status = initBean.getRealNameStatus();
                    // With no status string, a non-empty real-name id counts as verified; with a
                    // status, only the two success values count, so any other status gives 0.
                    if (TextUtils.isEmpty(status)) {
                        if (!TextUtils.isEmpty(initBean.getRealNameId())) {
                            result.put("status", 1);//返回认证成功
                        } else {
                            result.put("status", 0);//返回未认证
                        }
                    } else {
                        if ("NPPA_SUC".equals(status) || "THIRD_SUC".equals(status)) {
                            result.put("status", 1);//返回认证成功
                        } else {
                            result.put("status", 0);//返回未认证
                        }
                    }
                    // The reply goes through the current jsBridge, so after a rebuild it reaches
                    // the new page.
                    jsBridge.returnString("gotoAuthRealNameAuth", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (webView != null) {
            // Pausing the WebView with the activity stops its page processing while hidden.
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("=========onStop ========= ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        if (webView != null) {
            webView.onResume();
        }
        // Hides the bar left visible after handing off to a payment app, once the user comes back.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is blanked and history cleared before the view is detached from its parent;
            // destroy comes last, after the view is detached.
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Cleared after super.onDestroy so the static field no longer points at this finished
        // activity.
        LoginSessionState.webManagerActivity = null;
        LogUtils.e("=========onDestroy ========= ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both press and release, so the hardware key never closes or
        // navigates; the toolbar buttons are the only way back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 更新token过期提示 和前进后退按钮的显示状态
     */
    @Override
    public void updateNoticeView(int updataType) {
        if (null == mActivity) {
            LogUtils.i("EDF", "updateNoticeView mActivity is null");
            return;
        }
        //token过期
        if (1101 == updataType) {
            GUtils.updateViewState(mActivity, tokenExpiredLayout, View.VISIBLE);
        } else {
            GUtils.updateViewState(mActivity, tokenExpiredLayout, View.GONE);
        }

        if (1102 == updataType) {
            if (backButton != null && forwardButton != null) {
                GUtils.updateViewState(mActivity, backButton, View.VISIBLE);
                GUtils.updateViewState(mActivity, forwardButton, View.VISIBLE);
            }
        } else if (1103 == updataType) {
            if (backButton != null && forwardButton != null) {
                GUtils.updateViewState(mActivity, backButton, View.GONE);
                GUtils.updateViewState(mActivity, forwardButton, View.GONE);
            }
        }

    }

    // bindPhone 返回值
    public void returnBindPhone(JSONObject result) throws JSONException {
        // Sends the bind-phone result to the page under the "bindPhone" name.
        jsBridge.returnString("bindPhone", result);
    }

    public void setBottomButtonCall(String bottomButtonCall) {
        this.bottomButtonCall = bottomButtonCall;
    }

    public void setBottomButtonCallTime(long bottomButtonCallTime) {
        this.bottomButtonCallTime = bottomButtonCallTime;
    }



    /**点击上一步、下一步、刷新、返回按钮时上报*/
    private void reportPointClick() {
        // Both agreement URLs must be known; otherwise nothing is reported.
        if (TextUtils.isEmpty(LoginSessionState.userAgreementUrl) || TextUtils.isEmpty(LoginSessionState.privacyAgreementUrl)) {
            LogUtils.e("协议地址下发为null");
            return;
        }

        // Compares against originalUrl, not the current page, so navigating inside the page does
        // not change which event is sent.
        if(LoginSessionState.userAgreementUrl.equals(originalUrl)) {
            CommonUtils.doPointClickData(mActivity, "15_001_click", null, String.valueOf(LoginSessionState.userId));
        } else if(LoginSessionState.privacyAgreementUrl.equals(originalUrl)) {
            CommonUtils.doPointClickData(mActivity, "14_001_click", null, String.valueOf(LoginSessionState.userId));
        }
    }

    private void navigateHistory(WebView webView, boolean isBack) {
        try {
            // Called before goBack or goForward, so the current index still points at the page
            // being left.
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (null == webBackForwardList || webBackForwardList.getSize() == 0) {
                return;
            }
            int currentIndex = webBackForwardList.getCurrentIndex();
            // loadUrl becomes the page being left, not the target.
            loadUrl = webBackForwardList.getItemAtIndex(currentIndex).getUrl();
            LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + loadUrl);
            Log.e("EDF", "mLoadUrlStr currentIndex =" + currentIndex + " backForwardListSize=" + webBackForwardList.getSize());
            WebHistoryItem webHistoryItem;
            if (isBack) {
                // Going back from index 1 in portrait when the original URL has a display mode
                // re-applies that mode and returns early; the caller's goBack still runs.
                if (1 == currentIndex && portrait && !TextUtils.isEmpty(originalUrl) && originalUrl
                        .contains("display_mode")) {
                    loadUrl = originalUrl;
                    WebViewPositionBean model = AndroidSystemUtils
                            .getDisplayModeValue(loadUrl);
                    applyDisplayMode(model);
                    return;
                }
                webHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 1);
            } else {
                webHistoryItem = webBackForwardList.getItemAtIndex(currentIndex + 1);
            }

            if (null != webHistoryItem) {
                String backOrForwardUrl = webHistoryItem.getUrl();
                LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + backOrForwardUrl);
                // A target without display_mode keeps the present orientation and toolbar layout.
                if (backOrForwardUrl.contains("display_mode")) {
                    WebViewPositionBean model = AndroidSystemUtils.getDisplayModeValue(backOrForwardUrl);
                    applyDisplayMode(model);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the list is logged and the navigation continues without
            // layout changes.
            e.printStackTrace();
        }
    }

    /**
     * webChromeClient.onShowFileChooser回调时候将选择文件的操作返回给WebView
     * @param requestCode onShowFileChooser时候传进去的request code
     * @param resultCode web选择文件的返回码 @see Activity#RESULT_OK
     * @param data web选择的文件 @see Intent
     */
    private void handleChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) {
                return;
            }
            // A null array tells the WebView the pick was cancelled.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selections arrive as clip data, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a data string is present it replaces the clip results, so a single-file
                // pick yields a one-element array.
                if (dataString != null) {
                    results = new Uri[] { Uri.parse(dataString) };
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (fileChooserRequestCode == requestCode) {
            // Results arriving with no pending callback are ignored.
            if (null == uploadCallback && null == filePathCallback) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The array callback takes precedence; the single-Uri callback is completed only when
            // no array callback is pending.
            if (filePathCallback != null) {
                handleChooserResult(requestCode, resultCode, intent);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // During payment, orientation changes are ignored and the page is not rebuilt.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !payFlag) {
            portrait = true;
            reloadForOrientation();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !payFlag) {
            portrait = false;
            reloadForOrientation();
        }
    }

    /**
     * 跟着屏幕方向变化去重新加载URL
     */
    private void reloadForOrientation() {
        // The old WebView is blanked, detached and destroyed, so its back/forward history is lost
        // on rebuild.
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        setContentView(findLayoutId("edf_ui_common_webview"));
        Log.e("EDF", "onConfigurationChanged mLoadUrlStr=" + loadUrl);
        // The display mode comes from the current loadUrl, not the original URL, so the rebuilt
        // page keeps the mode of the page last shown.
        displayModeBean = AndroidSystemUtils.getDisplayModeValue(loadUrl);
        initView();
        // initView creates a fresh WebView and bridge and loads loadUrl again, then initData
        // re-registers the result callback.
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 matches the storage request made in onShowFileChooser.
        if (101 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mActivity != null) {
                    LogUtils.i("EDF", "已获取写入权限");
                    // Once granted, the chooser opens with the params saved by onShowFileChooser.
                    openFileChooser();
                }
            } else { // 没权限，提示信息
                if (null != mActivity && null != filePathCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    // Marks that the permission has been asked, so a later pick without a
                    // rationale gives up instead of asking again.
                    SharedPreferencesUtils.saveValueToXML(mActivity, "EDF_AGREEMENT_FILE",
                            "EDF_NOT_FIRST_REQUEST_PERMISSION", true);
                    ToastUtils.show(mActivity , GetResUtils.getString(mActivity, "not_authorized_write_tips"));
                }
            }
        }
    }

    private void openFileChooser() {
        // Below Lollipop, or with no saved params, nothing is launched and the pending callback
        // stays set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != fileChooserParams) {
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, fileChooserRequestCode);
            } catch (ActivityNotFoundException e) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 设置 Window 相关属性 (全屏及刘海屏适配)
     */
    private void setupWindow() {
        // From Android 9 the window draws into the display cutout on short edges and hides the
        // status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |                    // 隐藏导航栏。
                            View.SYSTEM_UI_FLAG_FULLSCREEN |                         // 隐藏状态栏。
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |                  // 内容延伸到状态栏区域。
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |             // 内容延伸到导航栏区域。
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE                        // 保持当前布局，防止隐藏系统 UI 时重新调整布局
            );
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must precede setContentView, which is why onCreate calls setupWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        if (view == backGameButton) {
            // Leaving payment before the end page reports a cancel through PayManager with code 0.
            if (payFlag && !payEnded) {
                //支付取消回调
                PayManager.getInstance().payCallbackHandler(getApplicationContext(), 0);
            }

            /*  上报点击:支付中心返回 */
            reportPointClick();
            LogUtils.e("isPayCenterEnd :" + payEnded);
            // After the payment end page, the page is asked to return to the game instead of
            // finishing the activity.
            if (payFlag && payEnded) {
                returnToGame();
            } else {
                finish();
                if (gameOpen) {
                    EdfSDKManager.getInstance().closeWebViewSuccess();
                }
            }

        } else if (view == backButton) {
            // navigateHistory runs before goBack so it reads the history while the current index
            // is unchanged; the click is reported even when there is nowhere to go.
            if (webView.canGoBack()) {
                navigateHistory(webView, true);
                webView.goBack();
            }
            /* 上报点击:后退 */
            reportPointClick();
        } else if (view == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
            /* 上报点击:前进 */
            reportPointClick();
        } else if (view == refreshButton) {
            // Refresh reloads loadUrl, the current page, with extraData appended, not originalUrl.
            loadInitialUrl();
            /* 上报点击:刷新 */
            reportPointClick();
        } else if (view == reLoginButton) {
            // Reports code 206 through PayManager and hides the token notice.
            PayManager.getInstance().payCallbackHandler(getApplicationContext(), 206);
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Besides file picking, this client tracks load progress to update the toolbar icons and close
     * the loading dialog.
     */
    class FileChooserClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a finished load updates the icons: a grey icon means that direction has no
            // history.
            if (newProgress == 100) {
                //判断前进后退的按钮状态
                if (view.canGoBack()) {
                    backButton.setImageResource(findDrawableId("web_back"));
                } else {
                    backButton.setImageResource(findDrawableId("web_back_grey"));
                }
                if (view.canGoForward()) {
                    forwardButton.setImageResource(findDrawableId("web_forward"));
                } else {
                    forwardButton.setImageResource(findDrawableId("web_forward_grey"));
                }
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Stores a single-Uri callback and opens a picker limited to images; acceptType is not
         * used.
         */
        protected void openLegacyChooser(ValueCallback filePathCallback, String acceptType) {
            uploadCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), fileChooserRequestCode);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            //兼容处理，先把上次的filePathCallback返回空通知WebView
            if (WebManagerCenterActivity.this.filePathCallback != null) {
                WebManagerCenterActivity.this.filePathCallback.onReceiveValue(null);
                WebManagerCenterActivity.this.filePathCallback = null;
            }
            WebManagerCenterActivity.this.filePathCallback = filePathCallback;
            WebManagerCenterActivity.this.fileChooserParams = fileChooserParams;

            if (null != mActivity) {
                // 判断android Build version是不是android sdk23到32，如果是23以前或33及以后（此权限不再授予）则无需判断内存卡读写权限
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                        && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    // 从XML里读取，是否已申请过该权限
                    boolean isFirst = SharedPreferencesUtils.getBooleanValueFromXML(mActivity,
                            "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION");
                    // Without the permission, it is requested when a rationale should be shown or
                    // when the stored flag says it was never refused; otherwise the pick is
                    // cancelled with a toast.
                    if (!DevUtil.checkPermission(mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 检测是否有写的权限
                        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) || !isFirst) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        } else {
                            WebManagerCenterActivity.this.filePathCallback.onReceiveValue(null);
                            WebManagerCenterActivity.this.filePathCallback = null;
                            ToastUtils.show(mActivity , GetResUtils.getString(mActivity, "not_authorized_ask_no_more"));
                        }
                    } else {
                        WebManagerCenterActivity.this.openFileChooser();
                    }
                } else {
                    WebManagerCenterActivity.this.openFileChooser();
                }
            }

            // Returning true tells the WebView this client will complete the callback.
            return true;
        }

        /**
         * Same as openLegacyChooser: acceptType and capture are ignored and only images are
         * offered.
         */
        protected void openAcceptChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            uploadCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), fileChooserRequestCode);
        }

        /**
         * Single-Uri variant with no accept type, completed in onActivityResult.
         */
        protected void openChooser(ValueCallback<Uri> filePathCallback) {
            uploadCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);
        }

    }
}
