/*
 * Defines the string codes reported for tracking events on the login, registration, phone-binding,
 * privacy and real-name screens. Each code has the form page_item_suffix. The page number follows
 * the section comments, the three-digit item is the control, and the suffix is view for entering
 * the screen, click for a tap, or exit for leaving it. view and exit always use item 000, while
 * clicks start at 001 or higher. Some constants hold the same string, so a reported code does not
 * always tell which constant produced it.
 */
package com.torrevan.plugin.point.entity;

/**
 * 点击事件
 */
public class ClickData {

    //1.一键登录页
	public static final String CLICK_ONE_KEY_ENTER = "1_000_view";// 1_一键登录
	/**
	 * One-key login clicks start at item 001. Item 000 is reserved for this page's view and exit
	 * codes.
	 */
	public static final String CLICK_ONE_KEY_LOGIN = "1_001_click";
	public static final String CLICK_ONE_KEY_MOBILE_LOGIN = "1_002_click";
	/**
	 * Item numbers do not follow declaration order here: account login is 006 while WeChat and QQ
	 * are 004 and 005, and no 003 code appears in this group.
	 */
	public static final String CLICK_ONE_KEY_ACCOUNT_LOGIN = "1_006_click";// 1_006_账号登录
	public static final String CLICK_ONE_KEY_WECHAT_LOGIN = "1_004_click";
	public static final String CLICK_ONE_KEY_QQ_LOGIN = "1_005_click";
	public static final String CLICK_ONE_KEY_TOURIST_LOGIN = "1_007_click";
	public static final String CLICK_ONE_KEY_OTHER_LOGIN = "1_008_click";
	public static final String CLICK_ONE_KEY_PRIVATE_AGREEMENT = "1_009_click";
	public static final String CLICK_ONE_KEY_PRIVACY_SELECT = "1_009_click";
	public static final String CLICK_ONE_KEY_USER_TERMS = "1_010_click";
	public static final String CLICK_ONE_KEY_BACK = "1_011_click";
	public static final String CLICK_ONE_KEY_CLOSE = "1_011_click";
	/**
	 * The exit code reuses item 000 with a different suffix, so a page's view and exit events
	 * differ only in that suffix.
	 */
	public static final String CLICK_ONE_KEY_EXIT = "1_000_exit";// 1_000_一键登录点击退出

	//2.验证码登录页
	public static final String CLICK_MOBILE_CODE_ENTER = "2_000_view";// 2_验证码登录页面
	/**
	 * Page 2 numbers its controls 001 to 013 in declaration order, starting with back and ending
	 * with close.
	 */
	public static final String CLICK_MOBILE_CODE_BACK = "2_001_click";
	public static final String CLICK_MOBILE_CODE_INPUT_PHONE = "2_002_click";// 2_002_输入手机号
	public static final String CLICK_MOBILE_CODE_LOGIN = "2_003_click";
	public static final String CLICK_MOBILE_CODE_ONEKEY_LOGIN = "2_004_click";
	public static final String CLICK_MOBILE_CODE_WECHAT_LOGIN = "2_005_click";
	public static final String CLICK_MOBILE_CODE_QQ_LOGIN = "2_006_click";
	public static final String CLICK_MOBILE_CODE_ACCOUNT_LOGIN = "2_007_click";
	public static final String CLICK_MOBILE_CODE_TOURIST_LOGIN = "2_008_click";
	public static final String CLICK_MOBILE_CODE_OTHER_LOGIN = "2_009_click";// 2_009_其他登录方式
	public static final String CLICK_MOBILE_CODE_PRIVACY_SELECT = "2_010_click";// 2_010_勾选隐私协议
	public static final String CLICK_MOBILE_CODE_PRIVATE_AGREEMENT = "2_011_click";
	public static final String CLICK_MOBILE_CODE_USER_TERMS = "2_012_click";
	public static final String CLICK_MOBILE_CODE_CLOSE = "2_013_click";
	public static final String CLICK_MOBILE_CODE_EXIT = "2_000_exit";// 2_验证码登录页点击退出

	//3.验证码界面
	public static final String CLICK_VERIFICATION_CODE_ENTER = "3_000_view";// 3_验证码界面
    /**
     * Page 3, the code entry screen, uses items 001 to 005 in declaration order.
     */
    public static final String CLICK_VERIFICATION_CODE_BACK = "3_001_click";
    public static final String CLICK_VERIFICATION_CODE_CLOSE = "3_002_click";
    public static final String CLICK_VERIFICATION_CODE_RETRY_SEND = "3_003_click";
    public static final String CLICK_VERIFICATION_CODE_INPUT = "3_004_click";// 3_004_输入验证码
    public static final String CLICK_VERIFICATION_CODE_NEED_HELP = "3_005_click";
	public static final String CLICK_VERIFICATION_CODE_EXIT = "3_000_exit";// 3_验证码界面点击退出

	//4.其他登录方式
	public static final String CLICK_OTHER_LOGIN_ENTER = "4_000_view";// 4_其他登录方式
	/**
	 * Page 4 has no item 001, so its click codes begin at 002.
	 */
	public static final String CLICK_OTHER_LOGIN_WECHAT = "4_002_click";
	public static final String CLICK_OTHER_LOGIN_QQ = "4_003_click";
	public static final String CLICK_OTHER_LOGIN_ACCOUNT_PSD = "4_004_click";
	public static final String CLICK_OTHER_LOGIN_TOURIST = "4_005_click";
	public static final String CLICK_OTHER_LOGIN_ONE_KEY = "4_006_click";
	public static final String CLICK_OTHER_LOGIN_MOBILE_CODE = "4_006_click";
	public static final String CLICK_OTHER_LOGIN_BACK = "4_007_click";// 4_007_返回
	public static final String CLICK_OTHER_LOGIN_CLOSE = "4_008_click";// 4_008_再见
    public static final String CLICK_OTHER_LOGIN_EXIT = "4_000_exit";// 4_其他登录方式点击退出

	//5.游客登录
	public static final String CLICK_TOURIST_LOGIN_ENTER = "5_000_view";// 5_游客登录
	/**
	 * Tourist confirmation has two controls, confirm 001 and cancel 002, besides the page's view
	 * and exit codes.
	 */
	public static final String CLICK_TOURIST_LOGIN = "5_001_click";// 5_001_确认
	public static final String CLICK_TOURIST_LOGIN_CANCEL = "5_002_click";// 5_002_取消
	public static final String CLICK_TOURIST_LOGIN_EXIT = "5_000_exit";// 5_游客登录界面点击退出

    //6.账号密码登陆
    public static final String CLICK_ACCOUNT_PSD_ENTER = "6_000_view";// 6_账号登录界面
    /**
     * Page 6 items do not follow declaration order: the alternative login buttons near the end use
     * 013 to 018, and no code in this group uses 012.
     */
    public static final String CLICK_ACCOUNT_PSD_BACK = "6_001_click";
    public static final String CLICK_ACCOUNT_PSD_CLOSE = "6_002_click";
    public static final String CLICK_ACCOUNT_PSD_ACCOUNTINPUT = "6_003_click";// 6_003_输入账号
    public static final String CLICK_ACCOUNT_PSD_PSDINPUT = "6_004_click";// 6_004_输入密码
    public static final String CLICK_ACCOUNT_PSD_DISPLAY_PSD = "6_005_click";
    /**
     * Display and hide password share 6_005_click because one toggle fires both, so the event does
     * not record which state was chosen.
     */
    public static final String CLICK_ACCOUNT_PSD_HIDE_PSD = "6_005_click";// 6_005_显示密码/隐藏密码
    public static final String CLICK_ACCOUNT_PSD_LOGIN = "6_006_click";// 6_006_登录
    public static final String CLICK_ACCOUNT_PSD_SIGN_UP = "6_007_click";
    public static final String CLICK_ACCOUNT_PSD_FORGOT_PSD = "6_008_click";// 6_008_忘记密码
    public static final String CLICK_ACCOUNT_PSD_PRIVACY_SELECT = "6_009_click";// 6_009_状态选择
    public static final String CLICK_ACCOUNT_PSD_USER_TERMS = "6_010_click";
    public static final String CLICK_ACCOUNT_PSD_PRIVATE_AGREEMENT = "6_011_click";
    public static final String CLICK_ACCOUNT_PSD_MOBILE_CODE = "6_017_click";
    public static final String CLICK_ACCOUNT_PSD_ONE_KEY = "6_017_click";// 6_017_一键登录
    public static final String CLICK_ACCOUNT_PSD_TOURIST = "6_016_click";
    public static final String CLICK_ACCOUNT_PSD_QQ = "6_014_click";
    public static final String CLICK_ACCOUNT_PSD_WECHAT = "6_013_click";
    public static final String CLICK_ACCOUNT_PSD_OTHER_LOGIN = "6_018_click";// 6_018_其他登录方式
    /**
     * Though named for registration success, this code sits in the page 6 range as item 015,
     * between the WeChat and tourist buttons.
     */
    public static final String CLICK_ACCOUNT_REGISTER_SUCCESS_LOGIN = "6_015_click";// 6_015_登录
    public static final String CLICK_ACCOUNT_PSD_EXIT = "6_000_exit";// 6_帐号密码界面点击退出

    //7.账号密码注册
    public static final String CLICK_ACCOUNT_REGISTER_ENTER = "7_000_view";// 7_账号注册界面
    /**
     * Registration codes on page 7 run from 001 to 010 in declaration order, with 003 used twice
     * for the password toggle.
     */
    public static final String CLICK_ACCOUNT_REGISTER_INPUT = "7_001_click";// 7_001_输入郵箱/手機號
    public static final String CLICK_ACCOUNT_REGISTER_INPUT_PSD = "7_002_click";// 7_002_輸入密碼
    public static final String CLICK_ACCOUNT_REGISTER_DISPLAY_PSD = "7_003_click";// 7_003_顯示/隱藏密碼
    /**
     * Holds the same string as CLICK_ACCOUNT_REGISTER_DISPLAY_PSD, so the show and hide toggle is
     * one event, as on page 6.
     */
    public static final String CLICK_ACCOUNT_REGISTER_HIDE_PSD = "7_003_click";
    public static final String CLICK_ACCOUNT_REGISTER_AGAIN_INPUT_PSD = "7_004_click";// 7_004_再次輸入密碼
    public static final String CLICK_ACCOUNT_REGISTER_CONFIRM = "7_005_click";// 7_005_注冊
    public static final String CLICK_ACCOUNT_REGISTER_PRIVACY_SELECT = "7_006_click";// 7_006_勾選隱私
    public static final String CLICK_ACCOUNT_REGISTER_USER_TERMS = "7_007_click";// 7_007_用戶服務協議
    public static final String CLICK_ACCOUNT_REGISTER_PRIVATE_AGREEMENT = "7_008_click";// 7_008_隱私政策
    public static final String CLICK_ACCOUNT_REGISTER_BACK = "7_009_click";// 7_009_返回
    public static final String CLICK_ACCOUNT_REGISTER_CLOSE = "7_010_click";// 7_010_再見
    public static final String CLICK_ACCOUNT_REGISTER_EXIT = "7_000_exit";// 7_账号注册界面点击退出

    //8.账号密码注册成功界面
    public static final String CLICK_ACCOUNT_REGISTER_SUCCESS_CLOSE = "7_010_click";// 再见

	//9.绑定手机号
	public static final String CLICK_BIND_PHONE_CLOSE = "9_001_click";// 9_001_再见
	/**
	 * Page 9 defines only three click codes here and has no view or exit code.
	 */
	public static final String CLICK_BIND_PHONE_INPUT = "9_002_click";// 9_002_输入手机号码
	public static final String CLICK_BIND_PHONE_NEXT = "9_003_click";// 9_003_下一步

	//10.隐私弹窗
	public static final String CLICK_PRIVACY_ACCEPT = "10_003_click";// 10_003_接受并同意
	/**
	 * Privacy popup items follow screen position rather than declaration order: accept is 003
	 * though declared first, and refuse is 004.
	 */
	public static final String CLICK_PRIVACY_PRIVACY_SERVICE_AGREEMENT = "10_001_click";// 10_001_隐私服务声明
	public static final String CLICK_PRIVACY_PRIVACY_STATEMENT = "10_002_click";// 10_002_隐私声明
	public static final String CLICK_PRIVACY_REFUSE = "10_004_click";// 10_004_拒绝并退出

	//11.实名制引导页
	public static final String CLICK_REALNAME_GUIDE_VERIFIED = "11_001_click";// 11_001_进入实名认证
	/**
	 * Page 11 defines only click codes, with no view or exit code.
	 */
	public static final String CLICK_REALNAME_GUIDE_SWITCH_ACCOUNT = "11_002_click";// 11_002_切换帐号

	//13.一键登录历史记录弹窗
	public static final String CLICK_HISTORY_LOGIN_DROP_DOWN = "13_001_click";// “13_1_历史登录记录”-点击账号下拉按钮
	/**
	 * The existing comments label sub-dialogs 13_1, 13_2 and 13_3, but every string in this group
	 * uses page 13, with items from 000 to 012.
	 */
	public static final String CLICK_HISTORY_LOGIN_DELETE_ACCOUNT = "13_002_click";// “13_1_历史登录记录”-删除账号按钮
	public static final String CLICK_HISTORY_LOGIN_LOGIN = "13_003_click";// “13_1_历史登录记录”-登录按钮
	public static final String CLICK_HISTORY_LOGIN_OTHER_LOGIN = "13_004_click";// “13_1_历史登录记录”-其他登录方式按钮
	public static final String CLICK_HISTORY_LOGIN_USER_TERMS = "13_005_click";// “13_1_历史登录记录”-用户协议按钮
	public static final String CLICK_HISTORY_LOGIN_PRIVATE_AGREEMENT = "13_006_click";// “13_1_历史登录记录”-隐私协议按钮
	public static final String CLICK_HISTORY_LOGIN_PRIVACY_SELECT = "13_007_click";// “13_1_历史登录记录”-勾选隐私选项
	public static final String CLICK_HISTORY_LOGIN_CLOSE = "13_008_click";// “13_1_历史登录记录”-再见（关闭弹窗）
	public static final String CLICK_HISTORY_LOGIN_ADD_ACCOUNT = "13_009_click";// “13_1_历史登录记录”-添加账号
	public static final String CLICK_HISTORY_LOGIN_CONFIRM_DELETION = "13_010_click";// “13_1_历史登录记录”-删除账号-是（确定）
	public static final String CLICK_HISTORY_LOGIN_CANCEL_DELETION = "13_011_click";// “13_2_删除账号弹窗”-否（取消）
	public static final String CLICK_HISTORY_LOGIN_COMPLETE = "13_012_click";// “13_3_删除成功提示”-完成（确定）
	public static final String CLICK_HISTORY_LOGIN_ENTER = "13_000_view";// 13_历史登录记录 进入页面时打点
	public static final String CLICK_HISTORY_LOGIN_DELETE_RECORD = "13_002_click";// 13_删除历史登录记录
	public static final String CLICK_HISTORY_LOGIN_EXIT = "13_000_exit";// 13_历史登录界面点击退出

	//14.隐私
	public static final String CLICK_PRIVACY_CLOSE = "14_001_click";// 14_001_再见
	public static final String CLICK_PRIVACY_CONFIRM_EXIT = "14_001_click";// 14_001_确认退出

	/**
	 * This is the only code in the 15 range.
	 */
	public static final String CLICK_SERVICE_CLOSE = "15_001_click";// 15_001_再见
}
