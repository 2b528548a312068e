package com.torrevan.logic.login.bean.request;

/**
 * Reply to the pay init: the cashier page and the domain it runs on; on a refusal, the minor's
 * monthly pay amount.
 */
public class PayInitBean {
    private String domainUrl;
    private String h5Url;
    private AntiAddictInfoBean antiAddictInfo;

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AntiAddictInfoBean getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public static class AntiAddictInfoBean {
        private String monthMoney;

        public String getMonthMoney() {
            return monthMoney;
        }
    }
}
