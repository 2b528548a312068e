package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body asking for the OAID certificate; md5 of the cached one, or empty.
 */
public class CheckOAIDBean extends MRequestBase {
    private String md5;

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
