/*
 * Shows the saved-account login panel: a header row displays one selected saved account, and a
 * drop-down popup lists every saved account, newest login first, with an edit mode for deleting
 * entries. Accounts are read from the local account store once, at construction, and the same list
 * object then backs the popup adapter, so deletions change it in place. A selection made by
 * tapping a popup row reaches the header through updateSelection when the popup closes. The login
 * button then signs in with that account's saved token, or falls back to the matching manual login
 * view when the token is rejected.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.ui.dialog.ConfirmDialog;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the login button, the switch-login link and the header row;
 * popup and footer clicks use anonymous listeners instead.
 */
public class HistoryView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private Button loginButton;
    private TextView accountNameView;
    private TextView lastLoginView;
    private ImageView loginTypeLogo;
    private ImageView commonlyUsedView;
    private ImageView expandView;
    private ImageView deleteView;
    private TextView otherLoginView;
    private View accountListEntry;
    private PopupWindow accountPopup;
    /**
     * Replaced by loadAccounts and afterwards shared by reference with the popup adapter, so a
     * removal here changes what the popup lists.
     */
    private List<DBHelper.SdkAccount> accountList = new ArrayList<>();
    /**
     * Account the header shows and the login button uses; null means none is chosen, and
     * updateSelection then falls back to the first (newest) entry.
     */
    private DBHelper.SdkAccount selectedAccount;
    private AccountListAdapter accountAdapter;

    /**
     * Footer views of the popup; they stay null until the popup is first built, which is why
     * setFooterVisibility checks all four.
     */
    private View addAccountLayout;
    private View deleteAccountLayout;
    private View addAccountMidView;
    private View editCompleteView;

    public HistoryView(Context context, String panelTag) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the XML root's layout params are dropped; the MATCH_PARENT
        // params below are applied when it is added to this layout.
        View dialogView = inflater.inflate(GetResUtils.getLayoutId(context, "edf_login_account_list_dialog"), null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        this.context = context;
        // initViews must run before loadAccounts, because loading binds the selected account into
        // the header views that initViews looks up.
        initViews(dialogView, context);
        loadAccounts();
        addView(dialogView, params);
    }

    private void initViews(View dialogView, Context context) {
        // 登录按钮
        loginButton = dialogView.findViewById(GetResUtils.getId(context, "login_account_login_btn"));
        // 切换登录按钮
        otherLoginView = dialogView.findViewById(GetResUtils.getId(context, "account_other_login"));
        loginButton.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);

        // 账号信息
        accountListEntry = dialogView.findViewById(GetResUtils.getId(context, "login_account_list_commonly_used"));
        accountListEntry.setOnClickListener(this);
        accountNameView = dialogView.findViewById(GetResUtils.getId(context, "login_account_name_tv"));
        lastLoginView = dialogView.findViewById(GetResUtils.getId(context, "login_account_lasttime_tv"));
        loginTypeLogo = dialogView.findViewById(GetResUtils.getId(context, "login_type_logo_img"));
        commonlyUsedView = dialogView.findViewById(GetResUtils.getId(context, "login_account_commonly_used_tv"));
        expandView = dialogView.findViewById(GetResUtils.getId(context, "login_account_list_expand"));
        deleteView = dialogView.findViewById(GetResUtils.getId(context, "login_account_list_delete"));
    }

    /**
     * 加载账号信息列表
     */
    private void loadAccounts() {
        try {
            // If reading or sorting throws, the exception is only printed and updateSelection is
            // skipped, so the header keeps whatever the inflated layout shows.
            accountList = AccountHelper.getDbAccountsList(context);
            // A raw Comparator is passed, so the sort calls the Object overload, which casts and
            // forwards to the typed overload below; the net order is by lastLoginTime, newest
            // first.
            Collections.sort(accountList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return this.compare((DBHelper.SdkAccount) o1, (DBHelper.SdkAccount) o2);
                }

                public int compare(DBHelper.SdkAccount sdkAccount1, DBHelper.SdkAccount sdkAccount2) {
                    // A negative result puts account 1 first when its lastLoginTime is larger. For
                    // example, times 500 and 300 give -1, so the 500 entry leads.
                    return Long.compare(sdkAccount2.lastLoginTime, sdkAccount1.lastLoginTime);
                }
            });

            updateSelection();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an existing selection; otherwise picks index 0, which after the sort is the most
     * recent login, and shows the empty state when the list has no entries.
     */
    private void updateSelection() {
        if (selectedAccount != null) {
            bindSelectedAccount();
        } else {
            if (accountList.size() > 0) {
                selectedAccount = accountList.get(0);
                bindSelectedAccount();
            } else {
                showNoAccount();
            }
        }
    }

    /**
     * Fills the header from selectedAccount, so callers must make sure it is non-null. Unlike
     * popup rows, the header always shows the commonly-used badge and hides the delete icon.
     */
    private void bindSelectedAccount() {
        int userType = selectedAccount.loginType;
        String userName = selectedAccount.userName;
        String userId = String.valueOf(selectedAccount.userId);

        // 当前登录类型账号
        accountNameView.setVisibility(View.VISIBLE);
        lastLoginView.setText(LoginUtils.formatLastLogin(context, selectedAccount.lastLoginTime));
        loginTypeLogo.setImageResource(getLoginIconResId(selectedAccount.loginType));
        commonlyUsedView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);

        // 格式化账号名
        setAccountNameText(accountNameView, userType, userId, userName);
    }

    /**
     * @param v : 点击View实例
     */
    @Override
    public void onClick(View v) {
        // Login needs network and privacy agreement first; each failed check shows its own toast
        // and returns before the tracking event is sent.
        if (v == loginButton) {
            if (!checkNetwork()) {
                return;
            }

            // 服务条款
            if (!LoginViewManager.getInstance().isPrivacyAgreed()) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
                return;
            }

            //登录按钮点击埋点
            CommonUtils.doPointClickData(context, "13_003_click", null, String.valueOf(LoginSessionState.userId));

            // With no saved accounts, the button does nothing beyond the tracking event.
            if (accountList.size() > 0) {
                // Only the token-rejected outcome is handled here; the listener holds no other
                // callbacks.
                LoginRequests.loginWithSavedAccount(context, selectedAccount, new TokenInvalidListener() {
                            @Override
                            public void onTokenInvalid() {
                                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_token_invalid")));
                                // token失效，更新账号记录
                                try {
                                    // Rewrites the stored record with the flag argument false and
                                    // the current time; a failure is only logged, and the flow
                                    // still goes on to the manual login view.
                                    AccountHelper.updateAccount(SdkInitManager.getContext(), selectedAccount.userName, selectedAccount.userId, selectedAccount.userToken, selectedAccount.loginType, false, System.currentTimeMillis());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    e.printStackTrace();
                                }

                                // Checked again because the request has already run; when offline,
                                // the user stays on this panel and sees only the network toast.
                                if (!checkNetwork()) {
                                    return;
                                }
                                // Falls back to the login form that matches the account's type.
                                HistoryView.this.loginWithAccount(HistoryView.this.selectedAccount);
                            }
                        });
            }
        } else if (v == accountListEntry) {
            // The header opens the popup only when there is at least one account to list.
            if (accountList.size() > 0) {
                CommonUtils.doPointClickData(context, "13_001_click", null, String.valueOf(LoginSessionState.userId));
                showAccountPopup(accountListEntry);
            }
        } else if (v == otherLoginView) {
            CommonUtils.doPointClickData(context, "13_004_click", null, String.valueOf(LoginSessionState.userId));
            openOtherLogin();
        }
    }

    public interface TokenInvalidListener {
        void onTokenInvalid();
    }

    /**
     * 以已保存的账号登录
     * @param account 账号实例
     */
    private void loginWithAccount(DBHelper.SdkAccount account) {
        // Types 1 and 2 reopen their own form with the name prefilled; for example, type 2 with
        // name "abc" shows view 2 with {"accountName":"abc"}. Every other type shows the default
        // view for SdkInitManager.loginMethodType without parameters.
        int loginType = account.loginType;

        // 登录方式判断及UI切换
        if (1 == loginType || 2 == loginType) {
            // 手机号登录 || 账号密码登录
            String params = buildLoginParam(loginType, account.userName);
            LoginViewManager.getInstance().show(loginType, params);
        } else {
            // 其他登录方式
            LoginViewManager.getInstance().show(SdkInitManager.loginMethodType, null);
        }

        // The popup exists only after the header has been tapped once, so null means there is
        // nothing to close.
        if (accountPopup == null) {
            return;
        }

        // 关闭账号列表弹窗
        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * 构造登录参数字符串
     * @param type 登录类型
     * @param account 账号
     * @return String 返回登录参数字符串
     */
    private String buildLoginParam(int type, String account) {
        // Returns "{}" for types other than 1 and 2, and returns null only if building the JSON
        // throws.
        String loginParams = null;
        try{
            JSONObject jsonObject = new JSONObject();
            if (1 == type){
                jsonObject.put("phoneNumber", account);
            } else if (2 == type){
                jsonObject.put("accountName", account);
            }
            loginParams = jsonObject.toString();
        } catch (Exception e){
            loginParams = null;
            e.printStackTrace();
        }
        return loginParams;
    }

    /**
     * Types 1, 2, 3, 6, 7 and 8 map to their own drawables; any other value, including 9, falls
     * through to the default icon.
     */
    private int getLoginIconResId(int loginType) {
        int resId;
        switch (loginType) {
            case 1:
                resId = GetResUtils.getDrawableId(context, "login_phone_number");
                break;
            case 2:
                resId = GetResUtils.getDrawableId(context, "login_password");
                break;
            case 3:
                resId = GetResUtils.getDrawableId(context, "login_email");
                break;
            case 6:
                resId = GetResUtils.getDrawableId(context, "login_wechat");
                break;
            case 7:
                resId = GetResUtils.getDrawableId(context, "login_qq");
                break;
            case 8:
                resId = GetResUtils.getDrawableId(context, "login_tourist");
                break;
            default:
                resId = GetResUtils.getDrawableId(context, "login_onekey_phone");
        }

        return resId;
    }

    private void showAccountPopup(View anchor) {
        // The popup, its list and its footer are built once and then reused; later calls only
        // resize and reshow it.
        if (accountPopup == null) {
            // 加载布局
            int resId = GetResUtils.getLayoutId(context, "edf_account_listview");
            View popupView = LayoutInflater.from(context).inflate(resId, null);

            // 初始化列表View
            initPopupList(popupView);
            accountPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Runs on every dismissal, whether by a row tap, an outside touch or code. It pushes
            // the possibly changed selection into the header, then always leaves edit mode and
            // restores the normal footer.
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateSelection();
                    if (accountAdapter != null) {
                        accountAdapter.setEditMode(false);
                        setFooterVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                    }
                }
            });

            // A non-null background, together with focusable and outside-touchable, lets a touch
            // outside the popup dismiss it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(true);
        }

        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
        // Matches the header row's width. The negative y offset lifts the drop-down by the
        // anchor's height, so the popup's top lines up with the anchor's top and covers it.
        accountPopup.setWidth(accountListEntry.getWidth());
        accountPopup.showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    private void initPopupList(View popupView) {
        ListView accountListView = popupView.findViewById(GetResUtils.getId(context, "account_list_lv"));
        // The adapter receives the same list object as accountList, not a copy.
        accountAdapter = new AccountListAdapter(accountList);

        // 添加Footer
        int footId = GetResUtils.getLayoutId(context, "edf_account_listview_footview");
        View footView = LayoutInflater.from(context).inflate(footId, null);
        addAccountLayout = footView.findViewById(GetResUtils.getId(context, "footview_add_account_layout"));
        deleteAccountLayout = footView.findViewById(GetResUtils.getId(context, "footview_del_account_layout"));
        addAccountMidView = footView.findViewById(GetResUtils.getId(context, "footview_add_account_mid_view"));
        editCompleteView = footView.findViewById(GetResUtils.getId(context, "footview_edit_complete"));
        bindFooterListeners();

        // A row tap only records the choice; the dismiss listener then copies it into the header.
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAccount = (DBHelper.SdkAccount)accountAdapter.getItem(position);
                accountPopup.dismiss();
            }
        });

        // The footer is added before setAdapter, which older platforms require for header and
        // footer views.
        accountListView.addFooterView(footView);
        accountListView.setAdapter(accountAdapter);
    }

    private void bindFooterListeners() {
        // Adding an account needs network; it leaves this panel for the default login view and
        // closes the popup.
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!checkNetwork()) {
                                                        return;
                                                    }

                                                    // 其他登录方式点击埋点
                                                    CommonUtils.doPointClickData(context, "13_009_click", null, String.valueOf(LoginSessionState.userId));
                                                    openOtherLogin();
                                                }
                                            });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // 删除按钮点击埋点
                                                       CommonUtils.doPointClickData(context, "13_002_click", null, String.valueOf(LoginSessionState.userId));
                                                       enterEditMode();
                                                   }
                                               });

        editCompleteView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CommonUtils.doPointClickData(context, "13_012_click", null, String.valueOf(LoginSessionState.userId));
                                                    exitEditMode();
                                                }
                                            });
    }

    /**
     * Edit mode hides add, delete and the divider, shows only Done, and redraws the rows so each
     * one shows its delete icon.
     */
    private void enterEditMode() {
        setFooterVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        accountAdapter.setEditMode(true);
        accountAdapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        setFooterVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
        accountAdapter.setEditMode(false);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * All four footer views must exist; before the popup is first built, the call does nothing.
     */
    private void setFooterVisibility(int addAccount, int delAccount, int midView, int editComplete) {
        if (addAccountLayout == null || deleteAccountLayout == null || addAccountMidView == null || editCompleteView == null) {
            return;
        }

        // 添加账号
        addAccountLayout.setVisibility(addAccount);
        // 删除账号
        deleteAccountLayout.setVisibility(delAccount);
        // 分割间隔线
        addAccountMidView.setVisibility(midView);
        // 完成
        editCompleteView.setVisibility(editComplete);
    }

    /**
     * Rows never show the expand arrow, and the delete icon shows only in edit mode.
     */
    private void bindAccountItem(AccountItemHolder holder, DBHelper.SdkAccount account, boolean editMode) {
        setAccountNameText(holder.nameView, account.loginType, String.valueOf(account.userId), account.userName);
        holder.nameView.setVisibility(VISIBLE);
        holder.lastLoginView.setText(LoginUtils.formatLastLogin(context, account.lastLoginTime));
        holder.logoView.setImageResource(getLoginIconResId(account.loginType));
        holder.expandView.setVisibility(View.GONE);
        holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the top row, which the sort makes the most recent login, gets the commonly-used badge.
     * The delete listener is rebound on every bind, so a recycled row deletes the position it
     * currently shows.
     */
    private void bindItemActions(AccountItemHolder holder, final List<DBHelper.SdkAccount> accounts, final int position) {
        if (position == 0) {
            holder.commonlyUsedView.setVisibility(VISIBLE);
        } else {
            holder.commonlyUsedView.setVisibility(View.GONE);
        }

        // 删除账号
        holder.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除账号按钮埋点
                CommonUtils.doPointClickData(context, "13_002_click", null, String.valueOf(LoginSessionState.userId));
                showDeleteDialog(accounts, position);
            }
        });
    }

    private void showDeleteDialog(final List<DBHelper.SdkAccount> accounts, final int position) {
        // The confirmation dialog needs an Activity; with any other context, tapping delete does
        // nothing past the tracking event.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 删除确认弹框点击埋点
                CommonUtils.doPointClickData(context, "13_010_click", null, String.valueOf(LoginSessionState.userId));
                // accounts is the adapter's list, the same object as accountList, so reads after
                // the removal below see the shortened list.
                long userId = accounts.get(position).userId;
                LogUtils.d("delete_userId=" + userId);
                try {
                    // The stored record is deleted by its id string; if that fails, the entry is
                    // still removed from the on-screen list.
                    AccountHelper.deleteAccountMsg(context, String.valueOf(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accountList.remove(accounts.get(position));
                accountAdapter.notifyDataSetChanged();
                // Emptying the list closes the popup, and its dismiss listener rebinds the deleted
                // selection. When offline, the empty state replaces it at once; when online, the
                // panel switches to the default login view.
                if (accounts.isEmpty()) {
                    accountPopup.dismiss();
                    if (!checkNetwork()) {
                        showNoAccount();
                        return;
                    }
                    openOtherLogin();
                }

                // When the top account or the selected one is deleted, the next newest becomes the
                // selection. Deleting any other row leaves the selection as it was.
                if ((position == 0 || !accounts.contains(selectedAccount)) && accounts.size() > 0) {
                    selectedAccount = accounts.get(0);
                }

                // Runs after any dismissal above, so an emptied list always ends on the empty
                // header, in the online branch too.
                if (accountList.size() <= 0) {
                    showNoAccount();
                }
            }

            @Override
            public void onCancel() {
                // 删除确认弹框取消点击埋点
                CommonUtils.doPointClickData(context, "13_011_click", null, String.valueOf(LoginSessionState.userId));
            }
        });
        confirmDialog.show();
    }

    /**
     * Shows the disconnect toast itself, so callers only need to return on false.
     */
    private boolean checkNetwork() {
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }

        return true;
    }

    /**
     * 格式化账号名称
     * @param view 界面View
     * @param loginType 登录类型
     * @param userId 用户ID
     * @param userName 用户名
     */
    private void setAccountNameText(TextView view, int loginType, String userId, String userName) {
        // Tourist accounts show the tourist label plus the last four characters of the id; for
        // example, id 10023456 gives the label followed by 3456, and the id needs at least four
        // characters. Types 1 and 9 show a masked phone number, and all other types show the raw
        // name.
        if (loginType == 8) {
            view.setText(context.getString(GetResUtils.getStringId(context, "tourist")) + userId.substring(userId.length() - 4));
        } else if (loginType != 1 && loginType != 9) {
            view.setText(userName);
        } else {
            view.setText(LoginUtils.maskPhoneNumber(userName));
        }
    }

    /**
     * Clears the selection so a later updateSelection picks the first entry again. The last-login
     * time, badge and arrow are hidden and the logo is removed, while the name line shows the
     * no-account text.
     */
    private void showNoAccount() {
        selectedAccount = null;
        accountNameView.setText(GetResUtils.getStringId(context,"login_no_account_tips"));
        lastLoginView.setVisibility(INVISIBLE);
        loginTypeLogo.setVisibility(GONE);
        commonlyUsedView.setVisibility(INVISIBLE);
        expandView.setVisibility(INVISIBLE);
    }

    /**
     * Leaves the saved-account flow for the default login view, and closes the popup if it was
     * ever built and is open.
     */
    private void openOtherLogin() {
        LoginViewManager.getInstance().show(SdkInitManager.loginMethodType, null);
        if (accountPopup == null) {
            return;
        }

        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * Lists the shared account list. editMode is read only in getView, so a change shows only
     * after the rows are redrawn.
     */
    class AccountListAdapter extends BaseAdapter{
        List<DBHelper.SdkAccount> accounts = null;
        /**
         * A single holder field is reused across getView calls; each call reassigns it before use.
         */
        AccountItemHolder holder = null;
        boolean editMode = false;

        public AccountListAdapter(List<DBHelper.SdkAccount> accounts){
            this.accounts = accounts;
        }

        public void setEditMode(boolean edit) {
            editMode = edit;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // New rows build a holder and store it as the view's tag; recycled rows read the
            // holder back from that tag.
            if(convertView == null){
                int resId = GetResUtils.getLayoutId(context, "edf_account_list_item");
                convertView = LayoutInflater.from(context).inflate(resId, parent, false);
                holder = new AccountItemHolder();

                // 去除阴影
                if (Build.VERSION_CODES.LOLLIPOP < Build.VERSION.SDK_INT) {
                    convertView.setElevation(0);
                }

                // 缓存列表项View
                holder.nameView = convertView.findViewById(GetResUtils.getId(context, "login_account_name_tv"));
                holder.lastLoginView = convertView.findViewById(GetResUtils.getId(context, "login_account_lasttime_tv"));
                holder.logoView = convertView.findViewById(GetResUtils.getId(context, "login_type_logo_img"));
                holder.commonlyUsedView = convertView.findViewById(GetResUtils.getId(context, "login_account_commonly_used_tv"));
                holder.expandView = convertView.findViewById(GetResUtils.getId(context, "login_account_list_expand"));
                holder.deleteView = convertView.findViewById(GetResUtils.getId(context, "login_account_list_delete"));
                convertView.setTag(holder);
            }else{
                holder = (AccountItemHolder)convertView.getTag();
            }

            // 加载View和数据
            bindAccountItem(holder, accounts.get(position), editMode);
            bindItemActions(holder, accounts, position);

            return convertView;
        }
    }

    /**
     * Caches one row's child views so that binding skips repeated findViewById lookups.
     */
    class AccountItemHolder{
        public TextView nameView;
        public TextView lastLoginView;
        public ImageView logoView;
        public ImageView commonlyUsedView;
        public ImageView expandView;
        public ImageView deleteView;
    }

    /**
     * Sends a view event on attach and an exit event on detach, both tagged with the session's
     * current user id.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 登录点击埋点：View展示
        CommonUtils.doPointClickData(getContext(), "13_000_view", null, String.valueOf(LoginSessionState.userId));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 登录点击埋点：View销毁
        CommonUtils.doPointClickData(getContext(), "13_000_exit", null, String.valueOf(LoginSessionState.userId));
    }
}
