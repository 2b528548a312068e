/*
 * A full-screen customer-service page that hosts a DWebView with back, forward, refresh and return
 * controls. onCreate loads ConstantUtils.SERVER_URL. When that is empty, it loads a default URL
 * built from the device id and fixed game fields. Every later navigation passes through
 * shouldOverrideUrlLoading, which records currentUrl and re-lays out the toolbar from any
 * display_mode value. A page file input goes from onShowFileChooser, through an optional
 * storage-permission request, to launchFileChooser, and the picked URIs come back through
 * onActivityResult to the stored WebView callback. The filePathCallback and fileChooserParams
 * fields carry that request across these calls, and updateNoticeView toggles the overlay and
 * toolbar buttons from state codes.
 */
package com.torrevan.baselib.view.captcha.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.CaptchaJsBridge;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.point.utils.GUtils;
import com.torrevan.baselib.utils.ErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import wendu.dsbridge.DWebView;

/**
 * 客服页面
 */
public class ServiceUrlActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {
    /**
     * Same object as this activity, set in onCreate; used for resource lookups, toasts and the
     * network check.
     */
    private Context context;
    private LinearLayout webBarLayout;
    private LinearLayout backGameButton;
    private ImageView refreshButton;
    private ImageView forwardButton;
    private ImageView backButton;
    /**
     * True when the last applied display mode hid the toolbar; onReceivedError uses it to choose
     * which bundled offline page to show.
     */
    private boolean utilsBarHidden;
    private DWebView webView;
    private FrameLayout tokenExpiredLayout;
    /**
     * Never assigned here, so it is null when onCreate passes it on, and the toolbar keeps its
     * inflated layout.
     */
    private WebViewPositionBean positionBean = null;
    private CaptchaJsBridge jsBridge;
    /**
     * Last URL routed through shouldOverrideUrlLoading; the refresh button reloads it.
     */
    private String currentUrl;
    /**
     * Built only when ConstantUtils.SERVER_URL is empty; refresh falls back to it.
     */
    private String defaultUrl;
    /**
     * Single-Uri callback set by the start*Chooser helpers and answered in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; each path answers it once with
     * onReceiveValue and then sets it to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Kept so that launchFileChooser can build the intent later, after a permission result
     * arrives.
     */
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Request code shared by every chooser launch and matched in onActivityResult.
     */
    private int fileChooserRequestCode = 12;
    private final int permissionRequestCode = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait is requested on every version except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        mActivity = this;
        // Views are looked up by name through GetResUtils, so the layout and its ids must exist
        // under exactly these names.
        setContentView(GetResUtils.getLayoutId(this, "edf_service_url_layout"));
        webView = findViewById(GetResUtils.getId(this, "service_center_webview"));
        tokenExpiredLayout = findViewById(GetResUtils.getId(this, "service_tokenExpired"));
        webBarLayout = findViewById(GetResUtils.getId(this, "login_user_web_ll"));
        backButton = findViewById(GetResUtils.getId(this, "login_user_web_back"));
        backButton.setOnClickListener(this);
        forwardButton = findViewById(GetResUtils.getId(this, "login_user_web_forward"));
        forwardButton.setOnClickListener(this);
        refreshButton = findViewById(GetResUtils.getId(this, "login_user_web_refresh"));
        refreshButton.setOnClickListener(this);
        backGameButton = findViewById(GetResUtils.getId(this, "login_user_web_back_game"));
        backGameButton.setOnClickListener(this);
        // 根据显示模式，控制工具栏的显示与位置
        applyWebBarLayout(positionBean);
        // The clients and the JS bridge are installed before the first loadUrl, so the first page
        // already goes through them.
        initWebView();
        // A configured SERVER_URL is loaded as is and leaves defaultUrl null; otherwise the built
        // URL is loaded and kept for refresh.
        if (TextUtils.isEmpty(ConstantUtils.SERVER_URL)) {
            defaultUrl = buildServiceUrl();
            if (!TextUtils.isEmpty(defaultUrl)) {
                webView.loadUrl(defaultUrl);
            }
        } else {
            webView.loadUrl(ConstantUtils.SERVER_URL);
        }
    }


    /**
     * 构造客服地址
     */
    private String buildServiceUrl() {
        // Falls back to a random UUID when no device id exists, so each call then produces a
        // different username and therefore a different URL.
        String username = ConstantUtils.DEVICE_ID;
        if (TextUtils.isEmpty(ConstantUtils.DEVICE_ID)) {
            username = UUID.randomUUID().toString();
        }
        // Raw maps let Gson serialise mixed string and number values into nested JSON under the
        // userInfo, gameInfo, visitChannel and comeFrom keys.
        Map userInfo = new HashMap();
        userInfo.put("username", username);
        userInfo.put("vipLevel", 1);
        userInfo.put("nick_name", username);

        Map gameInfo = new HashMap();
        gameInfo.put("id", 182);
        gameInfo.put("game_name", "虚拟游戏");
        gameInfo.put("game_logogram", "xnyx");

        Map hashMap = new HashMap();
        hashMap.put("userInfo", userInfo);
        hashMap.put("gameInfo", gameInfo);
        hashMap.put("visitChannel", 7);
        hashMap.put("comeFrom", 3);
        Gson gson = new Gson();
        String json = gson.toJson(hashMap);
        String encode = "";
        // If encoding throws, encode stays empty and the URL ends with the fixed path only.
        try {
            encode = Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String serviceUrl = "https://kf.service.example/wap/PlayerWap/index/display_mode/15/info/" + encode;
        Log.i("EDF", "客服默认地址：" + serviceUrl);
        return serviceUrl;
    }


    /**
     * 初始化WebView的设置
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed by the page and by the DWebView bridge added below; LOAD_NO_CACHE
        // makes each load fetch fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置WebView背景颜色为透明

        jsBridge = new CaptchaJsBridge(this, webView, this);
        // Registered with a null namespace, so the page calls the bridge methods without a prefix.
        webView.addJavascriptObject(jsBridge, null); //JS交互

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // ssl出错时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL carrying display_mode re-lays out the toolbar before it loads; for
                // example, a parsed bean with visible 1 and position 0 shows the bar at the top.
                if (url.contains("display_mode")) {
                    WebViewPositionBean viewPositionBean = AndroidSystemUtils.getDisplayModeValue(url);
                    applyWebBarLayout(viewPositionBean);
                }
                // Loading here and returning true keeps every link inside this WebView and records
                // it for refresh.
                currentUrl = url;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only connection, DNS and timeout failures swap in the offline page; other error
                // codes leave the WebView as it is.
                switch (errorCode) {
                    case ERROR_CONNECT:
                    case ERROR_HOST_LOOKUP:
                    case ERROR_TIMEOUT:
                        // 加载本地assets目录下的网页资源
                        view.loadUrl("about:blank");
                        // The bundled page variant follows utilsBarHidden, so the offline view
                        // matches whether the toolbar is showing.
                        if (utilsBarHidden) {
                            view.loadUrl("file:///android_asset/local_edf/index2.html");
                        } else {
                            view.loadUrl("file:///android_asset/local_edf/index.html");
                        }
                        break;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeHandler());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回按键
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Consuming the back key leaves the return button as the only way to close the page;
            // web history is walked with the toolbar buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These BaseActivity hooks stay empty because all setup happens in onCreate.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == backGameButton) {
            finish();
            return;
        }
        // navigateHistory runs before goBack so the toolbar layout is taken from the entry being
        // returned to.
        if (view == backButton) {
            if (webView.canGoBack()) {
                navigateHistory(webView, true);
                webView.goBack();
            }
            return;
        }
        if (view == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
            return;
        }
        if (view == refreshButton) {
            // A missing server URL, page URL or token sends refresh to defaultUrl when one exists;
            // otherwise currentUrl is reloaded. With SERVER_URL set and no navigation yet, both
            // are null, so refresh does nothing beyond the network check.
            if (TextUtils.isEmpty(ConstantUtils.SERVER_URL) || TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(ConstantUtils.USER_TOKEN)) {
                if (!TextUtils.isEmpty(defaultUrl)) {
                    loadUrlIfConnected(defaultUrl);
                    return;
                }
            }
            loadUrlIfConnected(currentUrl);
        }
    }

    private void loadUrlIfConnected(String url) {
        // When offline, a toast is shown and the load is skipped; an empty URL is ignored.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect")));
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and its history cleared, then the view is detached from its parent
        // before destroy, which WebView requires.
        if (webView != null) {
            // 释放DWebView占用的内存
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * 根据显示模式，控制工具栏的显示与位置
     */
    private void applyWebBarLayout(WebViewPositionBean positionBean) {
        // A null argument, or a toolbar not yet inflated, leaves the layout unchanged.
        if (positionBean == null) {
            return;
        }
        if (webBarLayout == null) {
            return;
        }
        // Only the value 1 shows the bar; any other value hides it.
        if (1 == positionBean.getWebUtilsBarVisible()) {
            webBarLayout.setVisibility(View.VISIBLE);
            utilsBarHidden = false;
        } else {
            webBarLayout.setVisibility(View.GONE);
            utilsBarHidden = true;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Position 0 pins the bar to the top with the WebView below it; any other value pins it to
        // the bottom with the WebView above it. An anchor of 0 sets the opposite rule to none.
        if (positionBean.getWebUtilsBarPosition() == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webParams.addRule(RelativeLayout.ABOVE, 0);
            webParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(this, "login_user_web_ll"));
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webParams.addRule(RelativeLayout.BELOW, 0);
            webParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(this, "login_user_web_ll"));
        }
        webBarLayout.setLayoutParams(params);
        // Fresh params replace the inflated ones, and the rules only take effect when both views
        // sit in a RelativeLayout.
        webView.setLayoutParams(webParams);
    }

    /**
     * WebChromeClient处理类
     */
    class WebChromeHandler extends WebChromeClient {

        /**
         * Icons are refreshed only at full progress, and each is greyed when the WebView has no
         * history in that direction.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress == 100) {
                if (view.canGoBack()) {
                    backButton.setImageResource(GetResUtils.getDrawableId(context, "web_back"));
                } else {
                    backButton.setImageResource(GetResUtils.getDrawableId(context, "web_back_grey"));
                }
                if (view.canGoForward()) {
                    forwardButton.setImageResource(GetResUtils.getDrawableId(context, "web_forward"));
                } else {
                    forwardButton.setImageResource(GetResUtils.getDrawableId(context, "web_forward_grey"));
                }
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A still-pending earlier callback is answered with null first, since WebView expects
            // one reply per chooser request.
            if (ServiceUrlActivity.this.filePathCallback != null) {
                ServiceUrlActivity.this.filePathCallback.onReceiveValue(null);
                ServiceUrlActivity.this.filePathCallback = null;
            }
            ServiceUrlActivity.this.filePathCallback = filePathCallback;
            ServiceUrlActivity.this.fileChooserParams = fileChooserParams;
            // 33及以后此权限不再授予，无需申请
            if (mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // 检查权限
                boolean notFirstRequest = SharedPreferencesUtils.getBooleanValueFromXML
                        (mActivity, "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION");
                // notFirstRequest becomes true after a denial in onRequestPermissionsResult. The
                // prompt is shown on the first request, or while the system still offers a
                // rationale; once a denial is saved and no rationale is offered, the request is
                // answered with null and a toast.
                if (!DevUtil.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //是否勾选禁止后不再询问
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale || !notFirstRequest) {
                        // 请求权限
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    } else {
                        // 禁用文件访问
                        ServiceUrlActivity.this.filePathCallback.onReceiveValue(null);
                        ServiceUrlActivity.this.filePathCallback = null;
                        ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_ask_no_more"));
                    }
                } else {
                    // Permission already held, so the chooser opens at once.
                    launchFileChooser();
                }
            } else {
                // Below API 23, or from API 33 on, no runtime check is made.
                launchFileChooser();
            }
            // Returning true tells WebView the callback will be answered, either here or later
            // from the permission or activity result.
            return true;
        }

        protected void startChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);
        }

        protected void startTypedChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), fileChooserRequestCode);
        }

        protected void startAcceptChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), fileChooserRequestCode);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for the chooser code goes to filePathCallback when one is pending, otherwise to
        // uploadMessage; a cancel or missing data gives null.
        if (fileChooserRequestCode == requestCode) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }
    }

    private void handleFileChooserResult(int requestCode,
                                         int resultCode, Intent intent) {
        if (requestCode != fileChooserRequestCode
                || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Multiple picks arrive as ClipData, so three files give a three-element
                    // array. A non-null data string then replaces that array with a single URI.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Called for every outcome, a cancel included with null results, so the page's request
        // always completes.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }


    @Override
    public void updateNoticeView(int state) {
        // With mActivity null no view can be updated, so the state is only logged.
        if (mActivity == null) {
            LogUtils.i("EDF", "updateNoticeView mActivity is null");
            return;
        }
        // The token-invalid code shows the overlay and every other state hides it. 1102 shows and
        // 1103 hides the back and forward buttons; other states leave those buttons as they are.
        if (ErrorCode.TOKEN_INVALID_CODE == state) {
            GUtils.updateViewState(mActivity, tokenExpiredLayout, View.VISIBLE);
        } else {
            GUtils.updateViewState(mActivity, tokenExpiredLayout, View.GONE);
        }
        if (1102 == state) {
            if (backButton != null && forwardButton != null) {
                GUtils.updateViewState(mActivity, backButton, View.VISIBLE);
                GUtils.updateViewState(mActivity, forwardButton, View.VISIBLE);
            }
        } else if (1103 == state) {
            if (backButton != null && forwardButton != null) {
                GUtils.updateViewState(mActivity, backButton, View.GONE);
                GUtils.updateViewState(mActivity, forwardButton, View.GONE);
            }
        }
    }

    private void navigateHistory(WebView view, boolean isBackward) {
        try {
            // Reads the entry one step from the current index, before the WebView moves there, and
            // applies that entry's display_mode layout. Any exception, such as one from a null
            // URL, is caught and printed so the navigation still goes ahead.
            WebBackForwardList webBackForwardList = view.copyBackForwardList();
            if (webBackForwardList == null || webBackForwardList.getSize() == 0) {
                return;
            }
            int index = webBackForwardList.getCurrentIndex();
            WebHistoryItem item = null;
            if (isBackward) {
                item = webBackForwardList.getItemAtIndex(index - 1);
            } else {
                item = webBackForwardList.getItemAtIndex(index + 1);
            }
            if (item != null) {
                String url = item.getUrl();
                if (url.contains("display_mode")) {
                    applyWebBarLayout(AndroidSystemUtils.getDisplayModeValue(url));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequestCode == requestCode) {
            // A grant opens the chooser with the stored params. A denial answers the pending
            // callback with null and saves the flag, so later requests skip the prompt unless a
            // rationale is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意了，去做有关存储的操作
                LogUtils.i("EDF", "已获取写入权限");
                launchFileChooser();
            } else {
                //拒绝权限
                if (mActivity != null && filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    SharedPreferencesUtils.saveValueToXML(mActivity, "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION", true);
                    ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_write_tips"));
                }
            }
        }
    }

    private void launchFileChooser() {
        // Below API 21 nothing is launched, and without saved params the method also returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams == null) {
                return;
            }
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, fileChooserRequestCode);
            } catch (ActivityNotFoundException e) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            }
        }
    }
}
