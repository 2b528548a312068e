package com.torrevan.logic.login.bean.response;

import com.torrevan.baselib.https.bean.ResultBean;

/**
 * WeChat's user info reply (no envelope: code and msg stay at their defaults).
 */
public class WeChatUserInfoBean extends ResultBean<Object> {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
