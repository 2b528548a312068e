package com.torrevan.baselib.data;

/**
 * The saved account offered for auto login.
 */
public class AccountBean {
    public long mUserId;
    public String mUserName;
    public String mUserToken;
    public String mUserPsd;
    public int mLoginType;
}
