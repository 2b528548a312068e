package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * Saved accounts, kept in DBHelper's table (names and tokens stored through SE).
 */
public class AccountHelper {

    /**
     * Every saved account with a token, most recent login first; never null.
     */
    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAllAccounts();
    }

    /**
     * Updates the row of userId, or inserts one when that user is not saved yet.
     */
    public static void updateAccount(Context context, String userName, long userId, String token, int loginType,
                                     boolean isAgreementPrivacy, long lastLoginTime) {
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userName = userName;
        account.userId = userId;
        account.userToken = token;
        account.loginType = loginType;
        account.isAgreementPrivacy = isAgreementPrivacy;
        account.lastLoginTime = lastLoginTime;
        DBHelper db = DBHelper.getDatabaseInstance(context);
        if (db.isAccountPresent(account)) {
            db.updateAccount(account);
        } else {
            db.insertNewAccount(account);
        }
    }

    public static void deleteAccountMsg(Context context, String userId) {
        DBHelper.getDatabaseInstance(context).deleteAccountByUserId(userId);
    }

    /**
     * The most recently used saved account, or null when none is saved.
     */
    public static AccountBean initAccount(Context context) {
        ArrayList<DBHelper.SdkAccount> accounts = getDbAccountsList(context);
        if (accounts.isEmpty()) {
            return null;
        }
        DBHelper.SdkAccount account = accounts.get(0);
        AccountBean bean = new AccountBean();
        bean.mUserId = account.userId;
        bean.mUserName = account.userName;
        bean.mUserToken = account.userToken;
        bean.mUserPsd = account.userPassword;
        bean.mLoginType = account.loginType;
        return bean;
    }
}
