package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the OneKeyParamsBean under params.
 */
public class OneKeyLogin extends MRequestBase {
    private OneKeyParamsBean params;

    public OneKeyLogin(OneKeyParamsBean params) {
        this.params = params;
    }

    public static class OneKeyParamsBean {
        private String token;

        public OneKeyParamsBean(String token) {
            this.token = token;
        }
    }
}
