package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

/**
 * Request body of the pay init: the common block and the game's order under preOrderParam.
 */
public class PayParams extends MRequestBase {
    private PreOrderParamBean preOrderParam;

    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    /**
     * The game's order: role, server, goods and money (in fen).
     */
    public static class PreOrderParamBean extends ParamOrderBean {
    }
}
