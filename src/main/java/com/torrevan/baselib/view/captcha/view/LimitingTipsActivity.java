/*
 * Shows a full-screen notice for rate limiting or errors, chosen by the viewType, limitTips and
 * isSdkInitRetry extras that CaptchaLimitingManager.showLimitingTipsView puts in the intent. Type
 * 1 shows the warning with a reconnect button that stays locked during a countdown. Type 2 shows
 * the error message with refresh and help, and hides close. Clicks report back through callbacks
 * held by CaptchaLimitingManager: reconnect and refresh use the CallHttpRequest, close uses the
 * init-or-login close callback, and help opens the service page.
 */
package com.torrevan.baselib.view.captcha.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.ref.WeakReference;

/**
 * 在启动中（isSdkInitRetry =true）   和登录中（isSdkInitRetry = false） 分别传不同的值
 */
public class LimitingTipsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView warningText, reconnectButton, helpText, errorMessageText;
    private ImageView refreshButton;
    private LinearLayout warningLayout, errorLayout;

    private int viewType;
    private String limitTips;
    /**
     * true 启动中
     * false 登录中
     */
    private boolean isSdkInitRetry;


    /**
     * 倒计时相关
     **/
    private long countDownMillis = 5000;
    /**
     * Counts down countDownMillis, 5000 ms, in one-second steps before reconnectButton unlocks.
     */
    private TipsCountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //返回无title状态
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //返回全屏的显示状态，相当于清单文件theme中android:theme="@android:style/Theme.NoTitleBar.Fullscreen"
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before any content is set, so the window setup runs
        // ahead of super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        // android 8.0 的时候不设置屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        mActivity = this;
        setContentView(findLayoutId("edf_limiting_tips_layout"));

        limitTips = getIntent().getStringExtra("limitTips");
        // Defaults are viewType 0, where neither branch in initView runs and both layouts keep
        // their layout-file visibility, and isSdkInitRetry false, which is the logging-in case.
        viewType = getIntent().getIntExtra("viewType", 0);
        isSdkInitRetry = getIntent().getBooleanExtra("isSdkInitRetry", false);

        LogUtils.d("WarningTips==" + limitTips + " viewType== " + viewType);

        initView();
    }


    @Override
    public void initView() {
        closeButton = findViewId("limiting_tips_close");
        // The close button is wired for every viewType, but it is hidden in type 2.
        closeButton.setOnClickListener(this);

        warningLayout = findViewId("limiting_tips_ll");
        errorLayout = findViewId("error_message_ll");


        if (1 == viewType) {
            warningLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            warningText = findViewId("limiting_tips_warning_tips");
            if (!TextUtils.isEmpty(limitTips)) {
                warningText.setText(limitTips);
            }

            reconnectButton = findViewId("limiting_tips_reconnect");
            reconnectButton.setOnClickListener(this);

            // Starts the countdown, which disables reconnectButton on each tick and enables it
            // again in onFinish.
            startCountDown();
        } else if (2 == viewType) {
            warningLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            refreshButton = findViewId("error_message_refresh_img");
            refreshButton.setOnClickListener(this);

            helpText = findViewId("error_message_help_tv");
            helpText.setOnClickListener(this);

            errorMessageText = findViewId("error_message_tv");
            if (!TextUtils.isEmpty(limitTips)) {
                // Example: limitTips "busy" is shown as "(busy)"; an empty value keeps the
                // layout's own text.
                errorMessageText.setText("(" + limitTips + ")");
            }

            closeButton.setVisibility(View.GONE);

            if (AssetsUtils.getOpenEdition(mActivity)) {
                // INVISIBLE rather than GONE keeps the help link's space in the layout.
                helpText.setVisibility(View.INVISIBLE);
            } else {
                helpText.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {

        if (view == closeButton) {
            // The timer is cancelled first so that later ticks stop updating the button once the
            // screen is closing.
            cancelCountDown();
            reportCallBackResult();
            finish();
        } else if (view == reconnectButton) {
            // Without a registered CallHttpRequest, the click does nothing and the screen stays
            // open.
            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                CaptchaLimitingManager.getInstance().getCallHttpRequest().result(ConstantUtils.STATE_CODE_1);
                finish();
            }
        } else if (view == refreshButton) {
            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                // 启动中 state=3， 登录中 state=2
                int finalState = ConstantUtils.STATE_CODE_2;
                if (isSdkInitRetry){
                    finalState = ConstantUtils.STATE_CODE_3;
                }

                if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(finalState);
                }
            } else {
                // With no CallHttpRequest, the close callback is reported instead; the screen
                // finishes in either case.
                reportCallBackResult(); //关闭页面
            }
            finish();
        } else if (view == helpText) {
            if (mActivity != null) {
                CaptchaLimitingManager.getInstance().toWebServer(mActivity);
            }
        }
    }

    /**
     * 上报界面关闭的回调
     */
    private void reportCallBackResult() {
        // The registered type is passed back as the result value, so type 1 sends 1 and type 2
        // sends 2. Any other type, including the default 0 before setInitOrLoginCloseCallBack is
        // called, reports nothing.
        switch (CaptchaLimitingManager.getInstance().getCallBackType()) {
            case 1: //初始化
                if (CaptchaLimitingManager.getInstance().getInitOrLoginCloseCallBack() != null) {
                    CaptchaLimitingManager.getInstance().getInitOrLoginCloseCallBack().result(1);
                }
                break;
            case 2: //登录
                if (CaptchaLimitingManager.getInstance().getInitOrLoginCloseCallBack() != null) {
                    CaptchaLimitingManager.getInstance().getInitOrLoginCloseCallBack().result(2);
                }
                break;
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void cancelLoading() {
    }

    private void startCountDown() {
        // The timer's weak reference comes from the reconnectButton field when the timer is built,
        // so that field must be assigned before this call, as initView does.
        countDownTimer = new TipsCountDownTimer(reconnectButton, countDownMillis, 1000);
        countDownTimer.start();
    }
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancelTimer();
            countDownTimer = null;
        }
    }
    class TipsCountDownTimer extends CountDownTimer {
        /**
         * The reference is weak so the timer does not keep the button alive; once the button is
         * collected, the next tick or finish cancels the timer.
         */
        WeakReference<TextView> tipsView = new WeakReference<TextView>(reconnectButton);

        public TipsCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {

            if (tipsView.get() == null) {
                cancel();
                return;
            }
            tipsView.get().setClickable(false);
            // Shows the whole seconds left using integer division, followed by the
            // server_countdown_reconnect string; for example, 3999 ms shows 3.
            tipsView.get().setText((millisUntilFinished / 1000) + mActivity.getString(findStringId("server_countdown_reconnect")));
        }

        public void onFinish() {
            if (tipsView.get() == null) {
                cancel();
                return;
            }
            // Passing the resource id makes setText show the server_is_reconnect string.
            tipsView.get().setText(findStringId("server_is_reconnect"));
            tipsView.get().setClickable(true);
            // Parses the hex string into an opaque orange colour for the unlocked button.
            tipsView.get().setBackgroundColor(Color.parseColor("#F29948"));
        }

        public void cancelTimer() {
            cancel();
        }
    }
}
