package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the AccountPsdRegisterBean under params.
 */
public class AccountPsdRegister extends MRequestBase {
    private AccountPsdRegisterBean params;

    public AccountPsdRegister(AccountPsdRegisterBean params) {
        this.params = params;
    }

    public static class AccountPsdRegisterBean {
        private String account;
        private String psd;

        public AccountPsdRegisterBean(String account, String psd) {
            this.account = account;
            this.psd = psd;
        }
    }
}
