/*
 * Base for request bodies: each instance fills its common field from DeviceUtils.getCommonBean()
 * at construction, and setCommon can replace it.
 */
package com.torrevan.baselib.data;

import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.utils.DeviceUtils;

public class MRequestBase {
    private CommonBean common = DeviceUtils.getCommonBean();

    public CommonBean getCommon() {
        return common;
    }

    public void setCommon(CommonBean common) {
        this.common = common;
    }
}
