/*
 * Shows a full-screen auto-login prompt for a saved account, then tries a token login about two
 * seconds later. The constructor stores the account and failure listener and sizes the window.
 * initView copies the account fields, picks the type icon through setLoginTypeIcon, writes a
 * masked or fallback display name into the tips text, and starts the countdown. When the countdown
 * ends, an empty token reports failure and dismisses, no network shows a toast and dismisses, and
 * otherwise LoginRequests.loginByToken runs with a success callback that dismisses the dialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.util.LoginRequests;

public class AutoLoginDialog extends BaseDialog {


    //账号
    private AccountBean account;

    //提示语
    private TextView tipsText;
    //输入类型图标
    private ImageView typeIcon;

    private Activity activity;
    /**
     * userName, token, password and loginType are copied from the account in initView; they stay
     * null or 0 when the account is null.
     */
    private String userName;
    private String token;
    private String password;
    private int loginType;

    /**
     * 失败监听
     */
    private AutoLoginFailureListener failureListener;
    /**
     * 自动登录倒计时
     */
    private CountDownTimer countDownTimer;

    /**
     * Needs a non-null Activity. The account and failureListener may be null; a null account ends
     * in the empty-token failure path when the countdown finishes.
     */
    public AutoLoginDialog(@NonNull Activity context, AccountBean account, AutoLoginFailureListener failureListener) {
        super(context, "LoginAutoLoginDialog");
        this.activity = context;
        this.account = account;
        this.failureListener = failureListener;
        setLayoutByName("edf_login_auto_login", "edf_login_auto_login");
        // Pins a full-screen window to the top with no decor padding.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Receives a code and message when auto-login gives up; the only caller here passes -1 with a
     * token error message.
     */
    public interface AutoLoginFailureListener {
        void onLoginFailed(int errorCode, String message);
    }

    /**
     * Handed to LoginRequests.loginByToken; the implementation here cancels the countdown and
     * dismisses the dialog.
     */
    public interface AutoLoginSuccessListener {
        void onLoginSuccess();
    }

    @Override
    public void initView() {
        tipsText = this.findViewById(GetResUtils.getId(activity, "login_auto_login_content"));
        typeIcon = this.findViewById(GetResUtils.getId(activity, "login_auto_img"));
        if (account != null) {
            userName = account.mUserName;
            token = account.mUserToken;
            password = account.mUserPsd;
            loginType = account.mLoginType;
            setLoginTypeIcon(loginType);
            // A non-empty user name is shown directly, masked for types 1 and 9. Otherwise a
            // tourist label is shown, and type 8 adds the last four digits of the user id.
            if (!TextUtils.isEmpty(userName)) {
                if (loginType == 1 || loginType == 9) {
                    // Masks the middle four digits of an eleven-digit run, e.g. 13812345678
                    // becomes 138****5678; a name with no such run is shown unchanged.
                    String maskedName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tipsText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), maskedName));
                } else {
                    tipsText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), userName));
                }
            } else {
                String accountName;
                if (loginType == 8) {
                    String originAccount = String.valueOf(account.mUserId);
                    // Expects the id to have at least four digits: id 1234567 gives the tourist
                    // label followed by 4567.
                    accountName = activity.getString(GetResUtils.getStringId(activity, "tourist")) + originAccount.substring(originAccount.length() - 4);
                    tipsText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), accountName));
                } else {
                    accountName = activity.getString(GetResUtils.getStringId(activity, "tourist"));
                    tipsText.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), accountName));
                }
            }
        }
        //延迟两秒登录
        countDownTimer = new CountDownTimer(2000, 1000) {
            // onTick does nothing, so the only effect of the timer is onFinish running once after
            // 2000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This check runs first. A null account leaves token null, so reaching the login
                // call means account is non-null and its fields can be read.
                if (TextUtils.isEmpty(token)) {
                    if (failureListener != null) {
                        failureListener.onLoginFailed(-1, "token异常");
                    }
                    AutoLoginDialog.this.dismiss();
                    return;
                }
                // The no-network path shows a toast and dismisses without notifying
                // failureListener.
                if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));
                    AutoLoginDialog.this.dismiss();
                    return;
                }
                //不用管哪种登录类型，只要到这里基本上就可以自动登录
                LoginRequests.loginByToken(activity, token, account.mUserName, account.mLoginType, new AutoLoginSuccessListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        AutoLoginDialog.this.dismiss();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    public void initData() {

    }

    /**
     * Maps a login type to its icon drawable; types other than 1, 2, 3, 6, 7, 8 and 9 leave the
     * layout's icon as is. typeIcon must already be found, so this runs inside initView.
     */
    private void setLoginTypeIcon(int type) {
        switch (type) {
            case 6:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_wechat"));
                break;
            case 7:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_qq"));
                break;
            case 1:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_phone_number"));
                break;
            case 3:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_email"));
                break;
            case 9:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_onekey_phone"));
                break;
            case 2:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_password"));
                break;
            case 8:
                typeIcon.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            default:
                break;
        }
    }
}
