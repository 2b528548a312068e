/*
 * Holds the login screens' theme and is filled only through setters; the class has no getters, and
 * unset fields keep Java's defaults of 0, false and null.
 */
package com.torrevan.logic.login.bean;

/**
 * Colours (resource ids), logo visibility and third-party entry images and names of the login
 * screens.
 */
public class SettingThemeEntity {
    /**
     * Colour resource ids, which stay 0 until set; no Android resource id takes that value.
     */
    private int btnColorBg;
    private int btnFontColor;
    private int tvColor;
    private int tvOtherColor;
    /**
     * Inverted flag: true hides the logo, so the default false leaves it shown.
     */
    private boolean logoInvisible;
    /**
     * Each third-party entry has an image and a name, and both stay null until set; the email,
     * WeChat and other entries share this pattern.
     */
    private String emailLoginImg;
    private String emailLoginName;
    private String wechatLoginImg;
    private String wechatLoginName;
    private String otherLoginImg;
    private String otherLoginName;

    public void setBtnColorBg(int btnColorBg) {
        this.btnColorBg = btnColorBg;
    }

    public void setBtnFontColor(int btnFontColor) {
        this.btnFontColor = btnFontColor;
    }

    public void setTvColor(int tvColor) {
        this.tvColor = tvColor;
    }

    public void setTvOtherColor(int tvOtherColor) {
        this.tvOtherColor = tvOtherColor;
    }

    public void setLogoInvisible(boolean logoInvisible) {
        this.logoInvisible = logoInvisible;
    }

    public void setEmailLoginImg(String emailLoginImg) {
        this.emailLoginImg = emailLoginImg;
    }

    public void setEmailLoginName(String emailLoginName) {
        this.emailLoginName = emailLoginName;
    }

    public void setWechatLoginImg(String wechatLoginImg) {
        this.wechatLoginImg = wechatLoginImg;
    }

    public void setWechatLoginName(String wechatLoginName) {
        this.wechatLoginName = wechatLoginName;
    }

    public void setOtherLoginImg(String otherLoginImg) {
        this.otherLoginImg = otherLoginImg;
    }

    public void setOtherLoginName(String otherLoginName) {
        this.otherLoginName = otherLoginName;
    }
}
