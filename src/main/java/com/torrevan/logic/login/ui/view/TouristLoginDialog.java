/*
 * Builds a confirm dialog for guest login on the given context. Cancel dismisses it and reports a
 * click event; confirm checks the network and then logs in as a guest. doGuestLogin ignores rapid
 * repeat clicks, reuses the user id of a stored guest account if one exists, and reports the
 * attempt. userId keeps the last id found across clicks and is sent with both events.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.View;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.ArrayList;

public class TouristLoginDialog {
  private TouristDialog tipsDialog;
  /**
   * Zero until a stored guest account is found; cancel reports whatever value it holds.
   */
  private long userId;

  public TouristLoginDialog(final Context context, String infoJson) {
    android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {
      @Override public void onClick(View v) {
        tipsDialog.dismiss();
        CommonUtils.doPointClickData(context,"5_002_click",null,String.valueOf(userId));
      }
    };

    android.view.View.OnClickListener sureListener = new android.view.View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
          ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_check_retry")));
          return;
        }
        doGuestLogin(context);
      }
    };
    // The builder's cancel and sure texts come from string resources; infoJson is not used.
    tipsDialog = new TouristDialog.TouristDialogBuilder(context).setMessage(context.getString(GetResUtils.getStringId(context, "login_tourist_tips"))).setCancelText(context.getString(GetResUtils.getStringId(context, "edf_exit_cancel"))).setCancelListener(cancelListener).setSureText(context.getString(GetResUtils.getStringId(context, "login_tourist"))).setSureListener(sureListener).build();
  }

  private void doGuestLogin(Context context) {
    if (LoginUtils.isNotFastClick()) {
      ArrayList<DBHelper.SdkAccount> sdkAccounts = AccountHelper.getDbAccountsList(context);
      DBHelper.SdkAccount sdkAccount = null;
      // The loop does not stop at a match, so the last stored guest account wins; e.g. guests with
      // ids 101 and 205 in that order give 205.
      if (sdkAccounts.size() > 0) {
        for (int i = 0; i < sdkAccounts.size(); i++) {
          // 8 为游客登录类型
          if (sdkAccounts.get(i).loginType == 8) {
            sdkAccount = sdkAccounts.get(i);
          }
        }
      }
      if (sdkAccount != null){
        userId =sdkAccount.userId;
        // A stored id of 0 is sent as an empty string, the same as having no stored guest account.
        if (0L==userId) {
          LoginRequests.loginAsVisitor(context ,"");
        }else {
          LoginRequests.loginAsVisitor(context , String.valueOf(userId));
        }
        // The register-start event is sent only when a stored guest account exists.
        CommonUtils.sdkRegister_startV2(context,"guest");
      }else{
        LoginRequests.loginAsVisitor(context ,"");
      }
      CommonUtils.doPointClickData(context,"5_001_click",null,String.valueOf(userId));
    }
  }
}
