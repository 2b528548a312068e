// Stand-in for the carrier number-auth SDK (not served): the auth page's look. The stand-in page
// uses the privacy name, checkbox state, button and background settings; the others are accepted
// and not used.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    String privacyName;
    boolean privacyState;
    boolean checkboxHidden;
    String logBtnBackgroundPath;
    String pageBackgroundPath;
    int numberSize = 18;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        /**
         * The url argument is dropped here, while the real SDK's auth page links the privacy name
         * to that url.
         */
        public Builder setAppPrivacyOne(String name, String url) { c.privacyName = name; return this; }
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setCheckboxHidden(boolean hidden) { c.checkboxHidden = hidden; return this; }
        /**
         * The real SDK's builder applies each of these settings (checkbox images, colours,
         * offsets, sizes, animations, orientation and dialog layout) to its auth page; here each
         * is dropped and the page keeps its defaults.
         */
        public Builder setUncheckedImgPath(String name) { return this; }
        public Builder setCheckedImgPath(String name) { return this; }
        public Builder setLogBtnBackgroundPath(String name) { c.logBtnBackgroundPath = name; return this; }
        public Builder setPageBackgroundPath(String name) { c.pageBackgroundPath = name; return this; }
        public Builder setNumberSize(int size) { c.numberSize = size; return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setWebNavColor(int v) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int v) { return this; }
        public Builder setNavReturnHidden(boolean v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setSwitchAccTextSize(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setDialogBottom(boolean v) { return this; }
        public Builder setScreenOrientation(int v) { return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
