/*
 * Integer result codes grouped by range: statuses 0 to 2, states 10 and 11, request codes 100 and
 * 101, and errors 200 to 207.
 */
package com.torrevan.logic.configs;

/**
 * 结果码定义
 */
public class ResultCodes {

    public static final int STATUS_OK = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FAILED = 2;

    public static final int STATE_CANCELLED = 10;
    public static final int STATE_TIMEOUT = 11;

    /**
     * LoginSessionState reuses these two values as its login and real-name request codes.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_REGISTER = 101;

    public static final int ERROR_NETWORK = 200;
    public static final int ERROR_SERVER = 201;
    public static final int ERROR_PARAM = 202;
    public static final int ERROR_ACCOUNT_LOCKED = 203;
    public static final int ERROR_PASSWORD = 204;
    public static final int ERROR_CAPTCHA = 205;
    public static final int ERROR_TOKEN_EXPIRED = 206;
    public static final int ERROR_UNKNOWN = 207;
}
