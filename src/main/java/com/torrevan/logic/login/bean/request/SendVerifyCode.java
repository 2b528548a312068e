package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body asking for an SMS code; type is the purpose, "LOGIN" or "BIND".
 */
public class SendVerifyCode extends MRequestBase {
    private String type;
    private String mobile;

    public SendVerifyCode(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
