package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body to the SDK server: the common block and the WechatAccountParamsBean under params.
 */
public class WeChatLoginBean extends MRequestBase {
    private WechatAccountParamsBean params;

    public WeChatLoginBean(WechatAccountParamsBean params) {
        this.params = params;
    }

    public static class WechatAccountParamsBean {
        private String openId;
        private String unionid;

        public WechatAccountParamsBean(String openId, String unionid) {
            this.openId = openId;
            this.unionid = unionid;
        }
    }
}
