package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of /login/user/getTips: the version of the tip texts wanted, with the common
 * parameters.
 */
public class RealNameTextInitBean extends MRequestBase {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
