package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of the agreement save: agreeAgreement 1 when agreed.
 */
public class UpdateAgreePrivacyBean extends MRequestBase {
    private int agreeAgreement;

    public void setAgreeAgreement(int agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }
}
