package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body reporting a click on a float menu item of the given type.
 */
public class UserClickParamBean extends MRequestBase {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
