/*
 * Endpoint strings for SdkApi. Most are paths ending in ? so SdkApi can append its common query
 * directly, with the host chosen at send time from domain or TEST_DOMAIN. REPORT_VERIFICATION_URL
 * is a full URL that is posted to directly.
 */
package com.torrevan.logic.net;

/**
 * Title  ：访问URl管理
 */
public class ApiUrls
{

    /**
     * Used in place of domain whenever DebugHelper reports that debug mode is on.
     */
    public static final String TEST_DOMAIN = "https://sdktest.example";
    //初始化接口
    public static final String INIT_PATH = "/login/user/init?";
    //注册账号接口
    public static final String REGISTER_CUSTOMER_PATH = "/login/user/register/customer?";
    //登录账号接口
    public static final String LOGIN_CUSTOMER_PATH = "/login/user/login/customer?";
    //游客登录
    public static final String LOGIN_VISITOR_PATH = "/login/user/login/visitor?";
    //手机登录获得验证码
    public static final String SEND_VERIFY_CODE_PATH = "/login/verifyCode/send?";
    //手机登录
    public static final String LOGIN_MOBILE_PATH = "/login/user/login/mobile?";
    //微信登录
    public static final String LOGIN_WECHAT_PATH = "/login/user/login/wechat?";
    //QQ登录
    public static final String LOGIN_QQ_PATH = "/login/user/login/qq?";
    //用户token登录
    public static final String LOGIN_TOKEN_PATH = "/login/token/login?";
    // 一键登录
    public static final String LOGIN_ONEKEY_PATH = "/login/user/login/onekey?";
    //绑定手机号
    public static final String BIND_MOBILE_PATH = "/login/user/bind/mobile?";
    //订单信息初始化
    public static final String PAY_INIT_PATH = "/charge/pay/payInit?";
    //订单支付结果
    public static final String PAY_QUERY_PATH = "/charge/pay/queryResult?";

    //数据中台验证
    public static final String REPORT_VERIFICATION_URL = "https://bireport.example/api/sdk/report_verification";//中台上报
    //悬浮条
    public static final String BUOY_PATH = "/login/other/buoy?";

    public static final String CLICK_USER_PATH = "/login/click/user?";

    //oaid 校验
    public static final String OAID_CHECK_PATH = "/login/other/oaidCheck?";

    //SLS服务token
    public static final String SLS_TOKEN_PATH = "/login/other/slsToken?";


    //上游域名的变化
    public static String domain = "https://sdk.examplebrand.example";
    /**
     * Read only while this class initializes: the fields below that prepend it are computed once,
     * so assigning pathPrefix later does not change them.
     */
    public static String pathPrefix = "";


    /**
     * With pathPrefix empty at class initialization this is just /login/user/agreement/save?, and
     * the same holds for the other prefixed paths.
     */
    public static String SAVE_AGREEMENT_PATH = pathPrefix + "/login/user/agreement/save?";
    public static String TIPS_AGREEMENT_PATH = pathPrefix + "/login/user/getTipsAgreement?";

    /**
     * These fields are not final, so unlike the constants above they can be reassigned at runtime.
     */
    public static String PC_SCAN_LOGIN_PATH = "/login/pc/scanCode/login?";

    public static String PC_SCAN_PRE_ORDER_PATH = "/charge/pay/pc/scanCode/preOrder?";
    public static String ACTIVATION_REPORT_PATH = pathPrefix + "/login/user/activation/report?";
    
    public static String ACTIVE_CODE_BIND_PATH = pathPrefix + "/login/activeCode/bind?";
    
    
    
}
