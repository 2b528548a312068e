package com.torrevan.logic.login.bean.request;

/**
 * Request body to the SDK server: the same body as the code login, the mobile and code under params.
 */
public class BindPhoneCodeBean extends PhoneCodeLogin {

    public BindPhoneCodeBean(MobileAccountParamsBean params) {
        super(params);
    }
}
