/*
 * Runs a full-screen activity that loads either the real-name page or, when the isSignNDA extra is
 * true, the NDA page in a DSBridge web view. Page URLs that carry display_mode are parsed into a
 * WebViewPositionBean, and applyDisplayMode uses it to set the orientation and place the
 * navigation bar. This happens at startup, on every overridden link, on history moves and after
 * rotation. currentUrl tracks the last page, so refresh and the layout rebuilt on rotation reload
 * it. File-chooser requests from the page go through startActivityForResult and are answered in
 * onActivityResult.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.http.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.JSBridge;
import com.torrevan.plugin.point.utils.GUtils;

import wendu.dsbridge.DWebView;

/**
 * Hosts the real-name or NDA web page, a top or bottom navigation bar and a token-expired overlay;
 * the page reports back through updateNoticeView.
 */
public class RealNameActivity extends Activity implements View.OnClickListener, JSBridgeBase.JSInterface {
    DWebView webView;
    FrameLayout tokenExpiredView;
    Button reLoginButton;
    JSBridge jsBridge;
    /**
     * Last URL loaded or navigated to. Refresh and reloadLayout reload it, and an empty value at
     * startup makes initWebView finish the activity.
     */
    private String currentUrl;
    private WebViewPositionBean displayModeBean = null;
    private LinearLayout webBarLayout;
    private LinearLayout backGameLayout;
    private ImageView backButton, forwardButton, refreshButton;
    /**
     * Set only in onConfigurationChanged, so it stays false until the first portrait or landscape
     * change; navigateHistory reads it.
     */
    private boolean isPortrait;
    private Context context;
    private Activity activity;
    /**
     * Mirrors the bar visibility last applied by applyDisplayMode and selects which offline page
     * onReceivedError shows.
     */
    private boolean webBarHidden;
    private boolean isSignNda;
    /**
     * Request code shared by every chooser launch; onActivityResult ignores results that carry any
     * other code.
     */
    private int fileChooserRequestCode = 20210518;
    /**
     * Pending multi-file callback from onShowFileChooser; it is answered once and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending single-Uri callback from the openFileChooser overloads, answered in
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        context = this;
        // updateNoticeView checks this reference for null before touching any view.
        activity = this;
        isSignNda = getIntent().getBooleanExtra("isSignNDA", false);
        if (isSignNda) {
            currentUrl = Constant.NDAUrl;
        } else {
            currentUrl = Constant.AUTHURL;
        }

        // The mode is always parsed from AUTHURL, even when the NDA page is loaded. At this point
        // webBarLayout is still null, so only the requested orientation is applied.
        displayModeBean = AndroidSystemUtils.getDisplayModeValue(Constant.AUTHURL);
        applyDisplayMode(displayModeBean);
        setContentView(GetResUtils.getLayoutId(this, "antiaddiction_realname"));
        initViews();
        LogUtils.e("RealNameActivity", "  ===== URL " + Constant.AUTHURL);
    }

    private void initViews() {
        webView = findViewById(GetResUtils.getId(this, "addiction_realName"));
        tokenExpiredView = findViewById(GetResUtils.getId(this, "addiction_tokenExpired"));
        reLoginButton = findViewById(GetResUtils.getId(this, "addiction_reLogin"));
        reLoginButton.setOnClickListener(this);
        webBarLayout = findViewById(GetResUtils.getId(this, "login_user_web_ll"));
        backButton = findViewById(GetResUtils.getId(this, "login_user_web_back"));
        backButton.setOnClickListener(this);
        forwardButton = findViewById(GetResUtils.getId(this, "login_user_web_forward"));
        forwardButton.setOnClickListener(this);
        refreshButton = findViewById(GetResUtils.getId(this, "login_user_web_refresh"));
        refreshButton.setOnClickListener(this);
        backGameLayout = findViewById(GetResUtils.getId(this, "login_user_web_back_game"));
        backGameLayout.setOnClickListener(this);
        // 动态适配style进配置
        applyDisplayMode(displayModeBean);
        AndroidBug5497Workaround.assistActivity(this);// 软键盘处理
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据(html)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式

        // 设置背景,参数是Argb,即上面也可以用来设置透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Passing this as the JSInterface lets page scripts drive updateNoticeView.
        jsBridge = new JSBridge(this, webView, this, Constant.USERID, Constant.REAL_NAME_STATE);
        // A null namespace exposes the bridge's methods to page scripts without a prefix.
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is never shown over that
                // connection.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is loaded in this same WebView and recorded in currentUrl, and a URL
                // containing display_mode re-lays out the screen first. Returning true tells the
                // WebView that the load was handled here.
                if (url.contains("display_mode")) {
                    currentUrl = url;
                    WebViewPositionBean displayModeBean = AndroidSystemUtils.getDisplayModeValue(url);
                    applyDisplayMode(displayModeBean);
                }
                currentUrl = url;
                view.loadUrl(url);
                return true;
            }

            // 网络加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only DNS, connect and timeout failures switch to the bundled offline page. Other
                // errors leave the WebView's own error page. Bar hidden (webBarHidden) gives
                // index2.html, bar shown gives index.html.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    // Loading about:blank first replaces the failed page before the bundled asset
                    // page loads.
                    view.loadUrl("about:blank");
                    if (webBarHidden) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }
        });
        webView.setWebChromeClient(new RealNameChromeClient());
        // With no URL there is nothing to show, so the activity closes right after setup.
        if (TextUtils.isEmpty(currentUrl)) {
            finish();
            return;
        }
        webView.loadUrl(currentUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed, so the hardware back key never closes this page or
        // steps the web history. Of the on-screen controls, only backGameLayout calls finish.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Whenever the activity stops with a non-empty token and outside the NDA flow, the
        // real-name status is queried again with the stored token.
        if (!TextUtils.isEmpty(Constant.USER_TOKEN) && !isSignNda) {
            AntiAddictionApi.queryRealName(Constant.CONTEXT, Constant.USER_TOKEN, true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backGameLayout) {
            finish();
        } else if (view == backButton) {
            if (webView.canGoBack()) {
                // navigateHistory runs before goBack, so it reads the history index of the page
                // being left and applies the display mode of the destination.
                navigateHistory(webView, true);
                webView.goBack();
            }
        } else if (view == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
        } else if (view == refreshButton) {
            // Refresh reloads currentUrl, which may be a link followed inside the page rather than
            // the start URL.
            loadUrlIfNetworkAvailable(currentUrl);
        } else if (view == reLoginButton) {
            // Re-login reports state 206 with the login_invalid text to the host callback and
            // hides the overlay; the activity stays open.
            AntiAddictionManager.getInstance().getAntiCallback().state(206, GetResUtils.getString(context, "login_invalid"));
            tokenExpiredView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否有网络，有则加载web，无则提示
     *
     * @param url
     */
    private void loadUrlIfNetworkAvailable(String url) {
        boolean netState = AndroidSystemUtils.isNetworkConnected(context);
        if (!netState) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect")));
        } else {
            // An empty URL is ignored silently, even when the network is up.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void updateNoticeView(int message) {
        if (activity == null) {
            LogUtils.i("EDF", "updateNoticeView mActivity is null");
            return;
        }
        // Message 1101 shows the token-expired overlay, and any other value hides it.
        if (1101 == message) {
            GUtils.updateViewState(activity, tokenExpiredView, View.VISIBLE);
        } else {
            GUtils.updateViewState(activity, tokenExpiredView, View.GONE);
        }

        // 1102 shows the back and forward buttons and 1103 hides them; other values leave them as
        // they are. Both buttons must already be bound.
        if (1102 == message) {
            if (backButton != null) {
                if (forwardButton != null) {
                    GUtils.updateViewState(activity, backButton, View.VISIBLE);
                    GUtils.updateViewState(activity, forwardButton, View.VISIBLE);
                }
            }

        } else if (1103 == message) {
            if (backButton != null) {
                if (forwardButton != null) {
                    GUtils.updateViewState(activity, backButton, View.GONE);
                    GUtils.updateViewState(activity, forwardButton, View.GONE);
                }
            }
        }
    }

    /**
     * 销毁webView防止内存泄露
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            // The content is blanked with an empty HTML string and the history cleared before the
            // view is detached from its parent and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 适配不同方向
     *
     * @param displayModeBean
     */
    private void applyDisplayMode(WebViewPositionBean displayModeBean) {
        if (displayModeBean == null) {
            return;
        }
        // On API 26 the orientation always follows the activity behind, whatever the bean says.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            // A bean gameScreenOrientation of 0 defers to Constant.gameScreenOrientation: 0
            // follows the activity behind, 1 gives portrait, 2 gives sensor landscape, and
            // anything else leaves the orientation unchanged. Any other bean value uses the bean's
            // screenOrientation, where 1 gives portrait and every other value gives landscape.
            if (displayModeBean.getGameScreenOrientation() == 0) {
                // 从游戏中获取游戏屏幕方向
                switch (Constant.gameScreenOrientation) {
                    case 0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                        break;
                    case 1://竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2://横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }else {
                // sdk获取游戏屏幕方向
                if (1 == displayModeBean.getScreenOrientation()) {
                    // 竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        // Before initViews only orientation is applied, and webBarHidden keeps its value.
        if (webBarLayout == null) {
            return;
        }

        // Only a value of 1 shows the bar, and webBarHidden is updated alongside it so the offline
        // fallback page matches.
        if (1 == displayModeBean.getWebUtilsBarVisible()) {
            webBarLayout.setVisibility(View.VISIBLE);
            webBarHidden = false;
        } else {
            webBarLayout.setVisibility(View.GONE);
            webBarHidden = true;
        }

        // Fresh params are built on each call, so the bar spans the width at its content height
        // and the WebView fills the rest.
        RelativeLayout.LayoutParams webUtilsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Position 0 pins the bar to the top with the WebView below it; any other value pins the
        // bar to the bottom with the WebView above it. Passing 0 as the anchor removes the
        // opposite rule, so only one vertical anchor remains.
        if (displayModeBean.getWebUtilsBarPosition() == 0) {
            webUtilsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            webUtilsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            webLayoutParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(this, "login_user_web_ll"));
        } else {
            webUtilsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            webUtilsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webLayoutParams.addRule(RelativeLayout.BELOW, 0);
            webLayoutParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(this, "login_user_web_ll"));
        }
        webBarLayout.setLayoutParams(webUtilsLayoutParams);
        webView.setLayoutParams(webLayoutParams);
    }

    /**
     * Re-applies the display mode of the page that is about to become current, reading the history
     * before the caller navigates. Any exception is caught and printed, so the caller's goBack or
     * goForward still runs.
     */
    private void navigateHistory(WebView webView, boolean isBackward) {
        try {
            WebBackForwardList history = webView.copyBackForwardList();
            if (history == null || history.getSize() == 0) {
                return;
            }
            // Callers check canGoBack/canGoForward first, so currentIndex±1 exists. Example: history
            // [A,B,C] at index 2; back reads B at 1, forward is never called.
            int currentIndex = history.getCurrentIndex();
            WebHistoryItem item;
            if (isBackward) {
                // Going back to the first entry while in portrait, with an AUTHURL that carries
                // display_mode, restores AUTHURL's layout and sets currentUrl to it without
                // reading the history item. For example, history [AUTH, X] at index 1 in portrait
                // takes this branch, and the caller still calls goBack.
                if (1 == currentIndex && isPortrait && !TextUtils.isEmpty(Constant.AUTHURL) && Constant.AUTHURL.contains("display_mode")) {
                    currentUrl = Constant.AUTHURL;
                    WebViewPositionBean displayModeBean = AndroidSystemUtils.getDisplayModeValue(currentUrl);
                    applyDisplayMode(displayModeBean);
                    return;
                } else {
                    item = history.getItemAtIndex(currentIndex - 1);
                }
            } else {
                item = history.getItemAtIndex(currentIndex + 1);
            }
            if (item != null) {
                String historyUrl = item.getUrl();
                // History entries without display_mode keep the current layout.
                if (historyUrl.contains("display_mode")) {
                    WebViewPositionBean displayModeBean = AndroidSystemUtils.getDisplayModeValue(historyUrl);
                    applyDisplayMode(displayModeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Every resource lookup in this activity gets what DevUtil.getResources returns for the
        // default Resources.
        return DevUtil.getResources(this, resources);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework receives the context that DevUtil returns, in place of the raw base
        // context.
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }


    /**
     * Builds the Uri array for filePathCallback. Clip items fill it first, but a non-null data
     * string replaces it with a single Uri; for example, three clip items plus a data string yield
     * one Uri. A cancelled result passes null, and the callback is cleared either way, so it is
     * answered only once.
     */
    private void onFileChosen(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            String dataString = null;
            ClipData clipData = null;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                dataString = intent.getDataString();
                clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only for the chooser request code and only while a callback is
        // waiting; the multi-file callback takes priority over the single-Uri one.
        if (fileChooserRequestCode == requestCode && (uploadMessage != null || filePathCallback != null)) {
            // Used only on the single-Uri path: a missing intent or a non-OK result yields null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallback != null) {
                onFileChosen(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape trigger a rebuild; any other orientation value leaves the
        // layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            reloadLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            reloadLayout();
        }
    }

    /**
     * Blanks and destroys the old WebView, then inflates a fresh layout. initViews rebinds every
     * field to the new views and loads currentUrl. The display mode is parsed from currentUrl so
     * the bar matches the current page.
     */
    private void reloadLayout() {
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        setContentView(GetResUtils.getLayoutId(this, "antiaddiction_realname"));
        Log.e("EDF", "onConfigurationChanged mLoadUrlStr=" + currentUrl);
        // Unlike onCreate, which parses AUTHURL, this parse uses currentUrl. A null bean simply
        // makes applyDisplayMode return early.
        displayModeBean = AndroidSystemUtils.getDisplayModeValue(currentUrl);
        initViews();
    }

    /**
     * 适配刘海屏
     */
    private void setupWindowFlags() {
        // From API 28 the layout extends into the short-edge display cutout and the system bars
        // are hidden; FLAG_FULLSCREEN is applied on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {//28
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before any content is set, which is why onCreate calls
        // this method before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Updates the back and forward icons when a page finishes loading, and routes the page's
     * file-chooser requests to startActivityForResult.
     */
    class RealNameChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent, each icon switches to its grey variant whenever the WebView cannot
            // move in that direction.
            if (newProgress == 100) {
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
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            RealNameActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    fileChooserRequestCode);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A callback that is still pending is answered with null before it is replaced, so the
            // earlier request does not stay open.
            if (RealNameActivity.this.filePathCallback != null) {
                RealNameActivity.this.filePathCallback.onReceiveValue(null);
                RealNameActivity.this.filePathCallback = null;
            }
            RealNameActivity.this.filePathCallback = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The intent comes from the WebView's own FileChooserParams. If no app can handle
                // it, the callback is cleared and false is returned.
                Intent intent = fileChooserParams.createIntent();
                try {
                    RealNameActivity.this.startActivityForResult(intent, fileChooserRequestCode);
                } catch (ActivityNotFoundException e) {
                    RealNameActivity.this.filePathCallback = null;
                    Toast.makeText(RealNameActivity.this.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }

        /**
         * Same flow as the two-argument overload; the capture hint is not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            RealNameActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    fileChooserRequestCode);
        }

        /**
         * Same flow again with no accept type, differing only in the chooser title.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            RealNameActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    fileChooserRequestCode);
        }
    }


}
