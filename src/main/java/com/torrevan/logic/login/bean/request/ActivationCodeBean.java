package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body binding an activation code to the logged-in account.
 */
public class ActivationCodeBean extends MRequestBase {
    private String code;

    public ActivationCodeBean(String code) {
        this.code = code;
    }
}
