package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the VisitorAccountParamsBean under params.
 */
public class TouristLogin extends MRequestBase {
    private VisitorAccountParamsBean params;

    public TouristLogin(VisitorAccountParamsBean params) {
        this.params = params;
    }

    public static class VisitorAccountParamsBean {
        private String deviceId;

        public VisitorAccountParamsBean(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
