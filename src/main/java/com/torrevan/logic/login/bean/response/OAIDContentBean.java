package com.torrevan.logic.login.bean.response;

/**
 * Reply to the OAID certificate query: the PEM content and its md5.
 */
public class OAIDContentBean {
    private String content;
    private String md5;

    public String getContent() {
        return content;
    }

    public String getMd5() {
        return md5;
    }
}
