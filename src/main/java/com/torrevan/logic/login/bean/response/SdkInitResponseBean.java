/*
 * Mirrors the init reply as a tree of read-only nested beans filled by deserialization. A block
 * missing from the reply makes its getter return null, so each level needs a null check before its
 * fields are read. A missing boolean reads as false and a missing string as null.
 */
package com.torrevan.logic.login.bean.response;

/**
 * Reply to init (and to the activation report): the device id and the server's configuration.
 */
public class SdkInitResponseBean {
    private String deviceId;
    private UiConfigBean uiConfig;
    private LoginMethodConfigBean loginMethodConfig;
    /**
     * Typed as the nested subclass of the anti-addiction plug-in's bean, so it can be passed on as
     * that type.
     */
    private RealNameConfigBean realNameConfig;
    private ThirdPartySdkConfigBean thirdPartySdkConfig;
    private ServerEnvironmentConfigBean serverEnvironmentConfig;

    public String getDeviceId() {
        return deviceId;
    }

    public UiConfigBean getUiConfig() {
        return uiConfig;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return loginMethodConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return realNameConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return thirdPartySdkConfig;
    }

    public ServerEnvironmentConfigBean getServerEnvironmentConfig() {
        return serverEnvironmentConfig;
    }

    /**
     * Display switches for the login and agreement screens, plus a set of page URLs.
     */
    public static class UiConfigBean {
        private boolean showLogo;
        private boolean showBindMobile;
        private boolean clickAgreement;
        private boolean forceAgreementAlert;
        private boolean showAgreement;
        /**
         * An absent switch reads as false, so a reply without buoySwitch reads the same as one
         * that sends false.
         */
        private boolean buoySwitch;
        /**
         * Page URLs, each null when absent; their form is not checked here.
         */
        private String userAgreementUrl;
        private String privacyAgreementUrl;
        private String userCenterUrl;
        private String gameConventionUrl;
        private String childRuleUrl;
        private String serviceUrl;
        private String retrievePasswordUrl;
        private String secrecyUrl;
        /**
         * Kept as text; no numeric form is parsed here.
         */
        private String tipsTextVersion;

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public boolean isBuoySwitch() {
            return buoySwitch;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        public String getGameConventionUrl() {
            return gameConventionUrl;
        }

        public String getChildRuleUrl() {
            return childRuleUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public String getSecrecyUrl() {
            return secrecyUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }
    }

    /**
     * Which login methods are offered, and the per-platform settings they need.
     */
    public static class LoginMethodConfigBean {
        private boolean openRetrievePassword;
        private String mainLoginMethod;
        /**
         * A single String rather than a list; its format is not parsed in this class.
         */
        private String loginMethods;
        /**
         * Each platform block is null when the reply omits it.
         */
        private WechatConfigBean wechatConfig;
        private QqConfigBean qqConfig;
        private OneKeyConfigBean oneKeyConfig;

        public boolean isOpenRetrievePassword() {
            return openRetrievePassword;
        }

        public String getMainLoginMethod() {
            return mainLoginMethod;
        }

        public String getLoginMethods() {
            return loginMethods;
        }

        public WechatConfigBean getWechatConfig() {
            return wechatConfig;
        }

        public QqConfigBean getQqConfig() {
            return qqConfig;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return oneKeyConfig;
        }

        /**
         * App credentials for WeChat; the access_token endpoint used by WXEntryActivity takes an
         * appid and a secret.
         */
        public static class WechatConfigBean {
            private String appId;
            private String appSecret;

            public String getAppId() {
                return appId;
            }

            public String getAppSecret() {
                return appSecret;
            }
        }

        /**
         * Only the app id is carried for QQ.
         */
        public static class QqConfigBean {
            private String appId;

            public String getAppId() {
                return appId;
            }
        }

        public static class OneKeyConfigBean {
            private String secret;

            public String getSecret() {
                return secret;
            }
        }
    }

    /**
     * Anti-addiction policy; re-serialized for the anti-addiction plug-in, so it is that plug-in's bean.
     */
    public static class RealNameConfigBean extends com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean {
    }

    /**
     * Only the captcha app id is carried for third-party SDKs.
     */
    public static class ThirdPartySdkConfigBean {
        private String captchaAppId;

        public String getCaptchaAppId() {
            return captchaAppId;
        }
    }

    /**
     * Holds only the debug panel switch, which is false when the reply omits it.
     */
    public static class ServerEnvironmentConfigBean {
        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }
    }
}
