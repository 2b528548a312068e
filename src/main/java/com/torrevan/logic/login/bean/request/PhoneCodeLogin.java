package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the MobileAccountParamsBean under params.
 */
public class PhoneCodeLogin extends MRequestBase {
    private MobileAccountParamsBean params;

    public PhoneCodeLogin(MobileAccountParamsBean params) {
        this.params = params;
    }

    public static class MobileAccountParamsBean {
        private String mobile;
        private String code;

        public MobileAccountParamsBean(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
