package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the QqAccountParamsBean under params.
 */
public class QqLoginBean extends MRequestBase {
    private QqAccountParamsBean params;

    public QqLoginBean(QqAccountParamsBean params) {
        this.params = params;
    }

    public static class QqAccountParamsBean {
        private String accessToken;

        public QqAccountParamsBean(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
