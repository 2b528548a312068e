package com.torrevan.logic.login.bean.response;

/**
 * Reply to the agreement text query: the agreement HTML, its links, and whether consent must be asked.
 */
public class GetPrivacyTextBean {
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String childRuleUrl;
    private String agreement;
    private boolean showLogo;
    private boolean forceAgreementAlert;

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public String getAgreement() {
        return agreement;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }
}
