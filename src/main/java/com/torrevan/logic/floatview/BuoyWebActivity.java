/*
 * Hosts a full-screen WebView page opened through launch with a "url" extra, plus a toolbar for
 * back, forward, refresh and returning to the game. URLs containing "display_mode" are parsed into
 * a WebViewPositionBean. Its values set the screen orientation, whether the toolbar shows, and
 * whether it sits above or below the page. They are applied on first load and whenever a link or
 * history step reaches such a URL. currentUrl is the shared record of the page on screen: link
 * loads, history steps and rotation update or reuse it, and refresh and the rebuild reload from
 * it. Page file inputs pass through a storage-permission step on some API levels before a system
 * picker opens. Results return through onActivityResult to whichever WebView callback is pending.
 */
package com.torrevan.logic.floatview;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torrevan.logic.manager.impl.SdkInitManager;

import wendu.dsbridge.DWebView;

/**
 * Implements JSBridgeBase.JSInterface (showLoading, cancelLoading, updateNoticeView) and is passed
 * into FloatJsBridge in configureWebView.
 */
public class BuoyWebActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {

    private DWebView          webView;
    private FloatJsBridge     jsBridge;
    private LoadingDialog     loadingDialog     = null;
    private LinearLayout      webControlBar;
    /**
     * URL treated as the page on screen. It is set from the intent, from each overridden link and
     * from history steps, and it is reloaded by refresh and by the rebuild after rotation.
     */
    private String            currentUrl;
    /**
     * Launch URL kept unchanged, so navigateHistory can restore its display mode when stepping
     * back to the first page.
     */
    private String            initialUrl;
    /**
     * True when the last applied display mode hid the toolbar; onReceivedError uses it to pick
     * index2.html over index.html as the offline page.
     */
    private boolean           barHidden;
    private LinearLayout      backToGameLayout;
    private ImageView         backButton;
    private ImageView         forwardButton;
    private ImageView         refreshButton;
    /**
     * Single-Uri callback set by the image picker helpers in BuoyWebChromeClient; onActivityResult
     * answers it only when no array callback is pending.
     */
    private ValueCallback<Uri>    uploadMessage;
    /**
     * Array callback from onShowFileChooser; it must be answered once, with null on cancel or
     * denial, and then cleared.
     */
    private ValueCallback<Uri[]>  filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Request code 12 is shared by every picker launch, so onActivityResult tells the two callback
     * styles apart only by which callback is non-null.
     */
    private int               fileChooserRequestCode = 12;
    /**
     * Set only by onConfigurationChanged, so it stays false until the activity has handled a
     * rotation itself.
     */
    private boolean           landscape;

    @Override
    public void showLoading() {
        // Dismisses any earlier dialog first, so repeated calls leave at most one on screen.
        cancelLoading();
        if (mActivity != null) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 转透明
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading always builds a
        // new one.
        loadingDialog = null;
    }

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, BuoyWebActivity.class);
        // onCreate reads this extra back into both currentUrl and initialUrl.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because requestWindowFeature, called inside it, throws once
        // content has been added.
        setupWindow();

        // mActivity must be set before initView, since applyDisplayMode resolves the toolbar id
        // through it.
        mActivity  = this;
        currentUrl = getIntent().getStringExtra("url");
        initialUrl = currentUrl;

        Log.e("EDF", "FloatWebActivity==" + this.getClass().getName());
        setContentView(findLayoutId("edf_float_web_layout"));
        initView();
        initData();
        configureWebView();
        AndroidBug5497Workaround.assistActivity(mActivity);
    }

    @Override
    public void initView() {
        webView        = findViewId("float_web_webview");
        webControlBar  = findViewId("login_user_web_ll");

        backButton = findViewId("login_user_web_back");
        backButton.setOnClickListener(this);

        forwardButton = findViewId("login_user_web_forward");
        forwardButton.setOnClickListener(this);

        refreshButton = findViewId("login_user_web_refresh");
        refreshButton.setOnClickListener(this);

        backToGameLayout = findViewId("login_user_web_back_game");
        backToGameLayout.setOnClickListener(this);

        // Applies the launch URL's display mode. webControlBar is already found here, so the
        // toolbar part of applyDisplayMode runs too; a null result leaves orientation and layout
        // unchanged.
        applyDisplayMode(AndroidSystemUtils.getDisplayModeValue(currentUrl));
    }

    @Override
    public void initData() {
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        // Text zoom is pinned at 100 so the system font size does not rescale pages. LOAD_NO_CACHE
        // makes every load, refresh included, go to the network.
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // userId is captured as a string at configuration time, so later changes are not
        // seen by this bridge.
        jsBridge = new FloatJsBridge(this, webView, this,
                String.valueOf(LoginSessionState.userId), messageHandler);
        // Registered with a null namespace, so the page calls the bridge methods without a prefix.
        webView.addJavascriptObject(jsBridge, null);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages are not displayed.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links carrying display_mode get their own layout and orientation. Every other
                // link forces the toolbar visible and docked at the bottom, with the page above
                // it.
                if (url.contains("display_mode")) {
                    Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                    currentUrl = url;
                    WebViewPositionBean positionBean = AndroidSystemUtils.getDisplayModeValue(url);
                    applyDisplayMode(positionBean);
                } else {
                    currentUrl = url;
                    webControlBar.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams bodysLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Passing 0 as the subject removes that rule, leaving the bar anchored only to
                    // the bottom edge.
                    webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bodysLayoutParams.addRule(RelativeLayout.BELOW, 0);
                    bodysLayoutParams.addRule(RelativeLayout.ABOVE,
                            GetResUtils.getId(mActivity, "login_user_web_ll"));

                    webControlBar.setLayoutParams(webLayoutParams);
                    webView.setLayoutParams(bodysLayoutParams);
                }
                // The URL is loaded here and true is returned, so the WebView does not also load
                // it on its own.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only DNS, connection and timeout failures switch to a bundled page; other error
                // codes keep the default behaviour.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");
                    // The local page follows the toolbar state: index2.html when the toolbar is
                    // hidden, index.html otherwise.
                    if (barHidden) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }
        });
        webView.setWebChromeClient(new BuoyWebChromeClient());
        // With no network the clients stay installed, but no URL is loaded and no loading dialog
        // appears.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.i("FloatWeb mLoadUrlStr== " + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            // onProgressChanged dismisses this dialog when progress reaches 100.
            showLoading();
            webView.loadUrl(currentUrl);
        } else {
            Log.e("EDF", "floatWeb url is null");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backToGameLayout) {
            // Closes this page, then shows the DragonControllerView on the SDK's main activity
            // with arguments 0 and 100. messageHandler makes the same call for message 100.
            finish();
            DragonControllerView.getInstance(SdkInitManager.getMainActivity())
                    .show(0, 100);
        } else if (v == backButton) {
            if (webView.canGoBack()) {
                // navigateHistory runs before goBack, so the list's current index still points at
                // the page being left.
                navigateHistory(webView, true);
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
        } else if (v == refreshButton) {
            reloadPage();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                DragonControllerView.getInstance(SdkInitManager.getMainActivity())
                        .show(0, 100);
            }
        }
    };

    /**
     * Reloads currentUrl rather than calling reload, so it fetches the URL this activity last
     * tracked. It uses the same offline check and loading dialog as the first load.
     */
    private void reloadPage() {
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + currentUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            showLoading();
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void updateNoticeView(int num) {

    }

    /**
     * Updates toolbar state as pages load and routes page file requests into the picker flow.
     */
    class BuoyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the arrow icons switch between normal and grey drawables, depending on
            // whether history can move that way, and the loading dialog is dismissed.
            if (progress == 100) {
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
            super.onProgressChanged(view, progress);
        }

        /**
         * Stores the single-Uri callback and opens an image picker under request code 12; the
         * picked Uri comes back through onActivityResult.
         */
        protected void openFileChooserLegacy(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooseIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(chooseIntent, "File Browser"),
                    fileChooserRequestCode);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallbacks,
                FileChooserParams fileChooserParams) {
            // A callback still pending is answered with null before it is replaced, so each
            // callback gets exactly one answer.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            // 创建新的filePathCallback
            filePathCallback     = filePathCallbacks;
            BuoyWebActivity.this.fileChooserParams = fileChooserParams;
            if (mActivity != null) {
                // 33及以后此权限不再授予，无需申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // 申请存储卡权限成功才能选择图片
                    boolean isNotFirstRequestPermission = SharedPreferencesUtils.getBooleanValueFromXML(mActivity,
                            "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION");
                    // On API 23 to 32 the picker opens only once WRITE_EXTERNAL_STORAGE is
                    // granted.
                    if (!DevUtil.checkPermission(mActivity, permission.WRITE_EXTERNAL_STORAGE)) {
                        // 判断是否有权限拒绝了存储权限并点击了不在询问的
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission.WRITE_EXTERNAL_STORAGE) && isNotFirstRequestPermission) {
                            // No rationale plus the stored flag, which onRequestPermissionsResult
                            // sets after a denial, counts as a permanent refusal. The page gets
                            // null and a toast, and no request is made.
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                            ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_ask_no_more"));
                        } else {
                            // 申请权限
                            ActivityCompat.requestPermissions(mActivity, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    } else {
                        BuoyWebActivity.this.openFileChooser();
                    }
                } else {
                    BuoyWebActivity.this.openFileChooser();
                }
            }
            // Returns true in every branch, telling the WebView this client owns the callback even
            // when it was answered with null.
            return true;
        }

        protected void openFileChooserAccept(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
            uploadMessage = uploadMsg;
            Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooseIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(chooseIntent, "File Browser"),
                    fileChooserRequestCode);
        }

        protected void openImageChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooseIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(chooseIntent, "File Chooser"),
                    fileChooserRequestCode);
        }

    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and the case where no array callback is waiting.
        if (requestCode != fileChooserRequestCode || filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple selection arrives as ClipData; for example, three picked files give a
                // three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string, when present, replaces any ClipData list with a single-element
                // array.
                if (dataString != null) {
                    results = new Uri[]{ Uri.parse(dataString) };
                }
            }
        }
        // Cancellation or a missing intent leaves results null, which the page receives as no file
        // chosen.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The array callback takes priority. The single-Uri callback gets only intent.getData(),
        // and only on RESULT_OK.
        if (fileChooserRequestCode == requestCode) {
            if (null == this.uploadMessage && null == filePathCallback) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                // 处理结果
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 comes from the permission request in onShowFileChooser.
        if (101 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mActivity != null) {
                    LogUtils.i("EDF", "已获取写入权限");
                    openFileChooser();
                }
            } else {
                if (mActivity != null && filePathCallback != null) {
                    // 权限被拒绝
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                    // Records that a request has been denied; onShowFileChooser combines this with
                    // the rationale check on the next file request.
                    SharedPreferencesUtils.saveValueToXML(mActivity, "EDF_AGREEMENT_FILE",
                            "EDF_NOT_FIRST_REQUEST_PERMISSION", true);
                    ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_write_tips"));
                }
            }
        }
    }

    private void openFileChooser() {
        // Needs fileChooserParams saved by onShowFileChooser; createIntent builds the picker
        // intent from the page's accepted types.
        if (Build.VERSION.SDK_INT >= 21 && fileChooserParams != null) {
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, fileChooserRequestCode);
            } catch (ActivityNotFoundException e) {
                // With no app to handle the intent, the page is answered with null so a later file
                // input can still open a picker.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (webView != null) {
            // Forwarded so the WebView pauses along with the activity; onResume resumes it.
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
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Teardown order: blank the content and history, detach from the parent, then destroy.
            // Nulling the field makes the lifecycle guards skip the destroyed view.
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        LogUtils.e("=========onDestroy ========= ");
    }

    /**
     * Applies a parsed display mode in two parts: orientation first, then toolbar visibility and
     * placement. The second part is skipped while webControlBar is still null.
     */
    private void applyDisplayMode(WebViewPositionBean bean) {
        if (bean == null) {
            return;
        }
        //适配8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26 only, orientation always follows the activity behind, whatever the bean
            // says.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            // A game orientation of 0 defers to the session's orientation. Any other value uses
            // the bean's own screenOrientation, where 1 means portrait and anything else
            // landscape.
            if (bean.getGameScreenOrientation() == 0) {
                // Only screenOrientation 0, 1 and 2 change orientation. Any other value leaves the
                // current request as it is.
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
                }
            } else {
                if (1 == bean.getScreenOrientation()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        if (webControlBar == null) {
            return;
        }

        // Only 1 shows the toolbar; barHidden mirrors the result for the offline fallback page.
        if (1 == bean.getWebUtilsBarVisible()) {
            webControlBar.setVisibility(View.VISIBLE);
            barHidden = false;
        } else {
            webControlBar.setVisibility(View.GONE);
            barHidden = true;
        }

        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams bodysLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 判断工具栏位置
        if (bean.getWebUtilsBarPosition() == 0) {
            // Position 0 docks the toolbar at the top with the page below it. Any other value
            // docks it at the bottom with the page above, the same layout shouldOverrideUrlLoading
            // uses for plain links.
            webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            bodysLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            bodysLayoutParams.addRule(RelativeLayout.BELOW,
                    GetResUtils.getId(mActivity, "login_user_web_ll"));

            webControlBar.setLayoutParams(webLayoutParams);
            webView.setLayoutParams(bodysLayoutParams);
        } else {
            webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            webLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bodysLayoutParams.addRule(RelativeLayout.BELOW, 0);
            bodysLayoutParams.addRule(RelativeLayout.ABOVE,
                    GetResUtils.getId(mActivity, "login_user_web_ll"));

            webControlBar.setLayoutParams(webLayoutParams);
            webView.setLayoutParams(bodysLayoutParams);
        }
    }

    /**
     * Works out the URL of the history entry a back or forward step will reach and applies its
     * display mode. Callers check canGoBack or canGoForward first, so the neighbouring entry
     * exists.
     */
    private void navigateHistory(WebView webView, boolean isBackward) {
        try {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getSize() != 0) {
                int index = webBackForwardList.getCurrentIndex();
                // For example, with three entries at index 2, a back step targets index 1, and
                // that entry's URL becomes currentUrl.
                currentUrl = webBackForwardList.getItemAtIndex(isBackward ? index - 1 : index + 1).getUrl();
                LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + currentUrl);
                Log.e("EDF", "mLoadUrlStr currentIndex ="
                        + index
                        + " backForwardListSize="
                        + webBackForwardList.getSize());
                // 回到第一页时恢复初始地址的显示模式
                if (isBackward && 1 == index && landscape && !TextUtils.isEmpty(initialUrl)
                        && initialUrl.contains("display_mode")) {
                    // Back from index 1 reaches the first entry. When landscape is set and the
                    // launch URL has display_mode, the launch URL and its mode are used instead of
                    // the entry's.
                    currentUrl = initialUrl;
                    applyDisplayMode(AndroidSystemUtils.getDisplayModeValue(currentUrl));
                    return;
                }
                WebHistoryItem targetWebHistoryItem =
                        isBackward ? webBackForwardList.getItemAtIndex(index - 1) :
                                webBackForwardList.getItemAtIndex(index + 1);
                if (targetWebHistoryItem != null) {
                    String url = targetWebHistoryItem.getUrl();
                    LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + url);
                    // URLs without display_mode keep whatever mode is already applied.
                    if (url.contains("display_mode")) {
                        applyDisplayMode(AndroidSystemUtils.getDisplayModeValue(url));
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; onClick still performs the history step itself.
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the activity handles the change itself instead of being recreated;
     * orientation values other than portrait and landscape change nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            reinitializeViews();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            reinitializeViews();
        }
    }

    /**
     * Rebuilds the page after rotation. The old WebView is torn down as in onDestroy, the layout
     * is inflated again, and new views and a new bridge are bound. The page reloads from
     * currentUrl, so back and forward history is lost, and the bridge takes the userId current at
     * that moment.
     */
    private void reinitializeViews() {
        if (webView != null) {
            webView.clearCache(true);
            // 加载空白页面
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清空历史
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        setContentView(findLayoutId("edf_float_web_layout"));
        // initView reapplies the display mode from currentUrl before configureWebView loads it.
        initView();
        configureWebView();
    }
    /**
     * On API 28 and later, extends the window into the display cutout and hides the system bars.
     * FLAG_FULLSCREEN and the title removal apply on every API level.
     */
    private void setupWindow() {
        // 刘海屏全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置可延伸到刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
