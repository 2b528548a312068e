/*
 * Integer result codes shared across the SDK. The values 500, 504 and 429 reuse standard HTTP
 * status values; the rest are SDK-specific.
 */
package com.torrevan.baselib.utils;

public class ErrorCode {
    /**************ERROR CODE**************/
    public static final int TOKEN_INVALID_CODE = 1101;      //token失效
    public static final int CAPTCHA_ERROR1 = 6001;             //验证码错误码
    public static final int CAPTCHA_ERROR2 = 6002;             //验证码错误码
    /**
     * Codes 9001 to 9010 are client-side categories: network, server, parsing, third-party login,
     * local environment, timeout, unknown and duplicate payment requests.
     */
    public static final int API_SYSTEM_ERROR = 9001;           //网络连接异常
    public static final int API_SERVER_ERROR = 9002;           //服务器异常
    public static final int API_SERVER_ERROR3002 = 3002;       //服务器异常
    public static final int API_SERVER_ERROR504 = 504;              //系统错误
    public static final int API_SERVER_ERROR500 = 500;              //系统错误
    public static final int API_DATA_ERROR = 9003;             //数据解析异常
    public static final int THIRD_PARTY_CUSTOM_ERROR = 9004;//第三方登陆使用自定义错误码
    public static final int THIRD_PARTY_SDK_ERROR = 9005;     //第三方登陆sdk错误码
    public static final int CLIENT_SYSTEM_ERROR = 9006;       //本地环境异常
    public static final int HTTP_TIME_OUT_ERROR = 9007;       //网络请求超时
    public static final int CLIENT_UNKNOWN_ERROR = 9009;      //未知错误
    public static final int CLIENT_PAY_LIMIT_ERROR = 9010;    //本地支付双次请求
    public static final int LIMITING_ERROR = 429;             //限流错误
}
