package com.soldetix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.soldetix.utils.thirdauth.AlipayLoginUtil;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.plugin.utils.Logger;
import com.ly.sdk.platform.LYPlatform;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity {
	private static final String TAG = "H5Game";

	private Activity mActivity;

	private WebView webview;

	private View mainView;

	private Handler mhandler;

	/**
	 * The "url" extra is read in onCreate and read again on each link click to compare hosts.
	 */
	public static void startActivity(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Must run before initWebView, which hands mhandler to the JavaScript interface; in the
		// other order the interface would get null.
		initHandler();
		initWebView(url);

	}

	private void initHandler() {
		// Bound to the main looper, so Messages posted from the JavaScript bridge are handled on
		// the UI thread, where finish and view calls are allowed.
		mhandler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				try {

					// Types matched by an empty branch are consumed with no action here. Only
					// exit, logout, showAccountCenter and callThirdAuth act.
					if (ActionCbJsInterface.JS_MSG_TYPE.userLogin
							.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.pay.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.exit.getValue() == msg.what) {
						finish();
					} else if (ActionCbJsInterface.JS_MSG_TYPE.submitRoleInfo
							.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.logout
							.getValue() == msg.what) {
						// Logout is requested before finish. Because this runs on the main thread,
						// runOnUiThread executes it at once.
						logout();
						finish();
					} else if (ActionCbJsInterface.JS_MSG_TYPE.switchAccount
							.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.queryAntiAddiction
							.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.realNameRegister
							.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.openCLServer
							.getValue() == msg.what) {
					} else if (ActionCbJsInterface.JS_MSG_TYPE.showBannerAd
							.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.showPopAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.loadRewardVideoAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.showRewardVideoAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.showBannerAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.showPopAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.loadRewardVideoAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.showRewardVideoAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.hideBannerAd
									.getValue() == msg.what
							|| ActionCbJsInterface.JS_MSG_TYPE.openAlbumAndCamera
									.getValue() == msg.what) {

					} else if (ActionCbJsInterface.JS_MSG_TYPE.showAccountCenter
							.getValue() == msg.what) {
						showAccountCenter();
					} else if (ActionCbJsInterface.JS_MSG_TYPE.callThirdAuth
							.getValue() == msg.what) {
						// arg1 picks the provider: 1 is Alipay, with msg.obj as the URL string,
						// and 2 is WeChat. Any other value is ignored.
						if (msg.arg1 == 1) {
							callAlipayLogin(msg);
						} else if (msg.arg1 == 2) {
							callWechatLogin(msg);
						}
					}

				} catch (Exception e) {
					// Any exception from a branch is printed and dropped, so the handler keeps
					// serving later messages.
					e.printStackTrace();

				}

			};
		};
	}

	private void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LYPlatform.getInstance().logout();
			}
		});
	}

	private void showAccountCenter() {
		LYPlatform.getInstance().showAccountCenter();
	}

	private void callAlipayLogin(Message msg) {
		// A fresh helper is made for each request and given the WebView, so its callback can send
		// the auth code back into the page.
		AlipayLoginUtil alipayLoginUtil = new AlipayLoginUtil();
		alipayLoginUtil.setWebView(webview);
		alipayLoginUtil.openAuthScheme(mActivity, (String) msg.obj);
	}

	private void callWechatLogin(Message msg) {
	}

	@SuppressLint("NewApi")
	private void initWebView(String url) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent and not shown yet; onPageFinished sets it as the content view.
		mainView = inflater.inflate(ResUtil.getLayoutId(this, "activity_web"), null);

		View bottomView = mainView.findViewById(ResUtil.getId(this, "buttom_view"));
		// The bottom view is hidden in both portrait and landscape. Any other orientation value
		// leaves the layout's own visibility.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomView.setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomView.setVisibility(View.GONE);
		}

		webview = mainView.findViewById(ResUtil.getId(this, "webview"));
		webview.setHorizontalScrollBarEnabled(false);
		webview.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

		webSetting.setAllowFileAccess(true);
		webSetting.setAllowFileAccessFromFileURLs(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		long time = System.currentTimeMillis();
		Logger.print_red("cost time: " + (System.currentTimeMillis() - time));
		// createInstance must come before getInstance, which otherwise throws
		// IllegalStateException.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		webview.requestFocus();

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The current page URL is sent as Referer only for loads done in place below.
				Map<String, String> extraHeaders = new HashMap<String, String>();
				if (view.getUrl() != null)
					extraHeaders.put("Referer", view.getUrl());

				// Payment apps, and pages on another host than the page this activity was opened
				// with, open outside this web view and its JS bridge.
				if (url.startsWith("weixin://") || url.startsWith("alipays://")
						|| !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						// If no app handles the intent, only weixin links show a toast; other
						// failures are silent. Either way true is returned, so the WebView never
						// loads the scheme itself.
						if (url.startsWith("weixin://")) {
							Toast.makeText(WebViewActivity.this,
									ResUtil.getStringId(WebViewActivity.this, "PAY_WECHAT_NO_FIND"),
									Toast.LENGTH_SHORT).show();

						}
					}
					return true;
				}
				// Loads the same-host link with the Referer header. Returning true stops the
				// WebView from also loading it the default way.
				view.loadUrl(url, extraHeaders);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, later navigations included, so the same view is
				// set again each time.
				setContentView(mainView);
				AndroidBug5497Workaround.assistActivity(mActivity);

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Refuse pages whose certificate could not be verified
				handler.cancel();
			}
		});

		// Registered before loadUrl so the first page can already call it under this name. Its
		// calls reach mhandler as Messages.
		webview.addJavascriptInterface(new ActionCbJsInterface(WebViewActivity.this, mhandler), "CmgeH5gameandroidsdk");

		webview.loadUrl(url);

	}

}
