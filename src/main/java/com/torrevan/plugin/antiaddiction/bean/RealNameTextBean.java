/*
 * Holds fifteen display texts for real-name and charge-limit prompts, each a String with a bare
 * getter and setter. Nothing here selects, formats or defaults a text, so any field not set stays
 * null, and the code that shows a prompt must pick the field and handle null.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class RealNameTextBean {
    /**
     * The charge-limit texts are split by the age bands in their names. The 16_18 and 12_16 bands
     * are each split again into Month and Single variants, while the under-12 and no-real-name
     * cases get one text each.
     */
    private String chargeLimitTipsAge16_18Month;
    private String chargeLimitTipsAge16_18Single;
    private String chargeLimitTipsAge12_16Month;
    private String chargeLimitTipsAge12_16Single;
    /**
     * chargeLimitTip names no age band or case, unlike the fields around it.
     */
    private String chargeLimitTip;
    private String chargeLimitTipsNoRealName;
    private String chargeLimitTipsUnder12Age;
    private String agreement;
    private String noRealNameTips;
    /**
     * noRealNameTips has two companions, Remaining10Minutes and Expires. No timing is kept here,
     * so whoever shows them must track the remaining time.
     */
    private String noRealNameTipsRemaining10Minutes;
    private String noRealNameTipsExpires;
    /**
     * The underAge texts and realNameTipsUnderAge are separate fields, so each prompt can be
     * changed without touching the others.
     */
    private String underAgeNonGameHours;
    private String underAgeExpires;
    private String realNameTips;
    private String realNameTipsUnderAge;

    /**
     * Accessors are declared in a different order from the fields, so find each one by name rather
     * than by position.
     */
    public String getChargeLimitTip() {
        return chargeLimitTip;
    }

    public void setChargeLimitTip(String chargeLimitTip) {
        this.chargeLimitTip = chargeLimitTip;
    }

    public String getChargeLimitTipsAge16_18Month() {
        return chargeLimitTipsAge16_18Month;
    }

    public void setChargeLimitTipsAge16_18Month(String chargeLimitTipsAge16_18Month) {
        this.chargeLimitTipsAge16_18Month = chargeLimitTipsAge16_18Month;
    }

    public String getChargeLimitTipsAge16_18Single() {
        return chargeLimitTipsAge16_18Single;
    }

    public void setChargeLimitTipsAge16_18Single(String chargeLimitTipsAge16_18Single) {
        this.chargeLimitTipsAge16_18Single = chargeLimitTipsAge16_18Single;
    }

    public String getChargeLimitTipsNoRealName() {
        return chargeLimitTipsNoRealName;
    }

    public void setChargeLimitTipsNoRealName(String chargeLimitTipsNoRealName) {
        this.chargeLimitTipsNoRealName = chargeLimitTipsNoRealName;
    }

    public String getNoRealNameTips() {
        return noRealNameTips;
    }

    public void setNoRealNameTips(String noRealNameTips) {
        this.noRealNameTips = noRealNameTips;
    }

    public String getNoRealNameTipsExpires() {
        return noRealNameTipsExpires;
    }

    public void setNoRealNameTipsExpires(String noRealNameTipsExpires) {
        this.noRealNameTipsExpires = noRealNameTipsExpires;
    }

    public String getNoRealNameTipsRemaining10Minutes() {
        return noRealNameTipsRemaining10Minutes;
    }

    public void setNoRealNameTipsRemaining10Minutes(String noRealNameTipsRemaining10Minutes) {
        this.noRealNameTipsRemaining10Minutes = noRealNameTipsRemaining10Minutes;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public void setRealNameTips(String realNameTips) {
        this.realNameTips = realNameTips;
    }

    public String getRealNameTipsUnderAge() {
        return realNameTipsUnderAge;
    }

    public void setRealNameTipsUnderAge(String realNameTipsUnderAge) {
        this.realNameTipsUnderAge = realNameTipsUnderAge;
    }

    public String getUnderAgeExpires() {
        return underAgeExpires;
    }

    public void setUnderAgeExpires(String underAgeExpires) {
        this.underAgeExpires = underAgeExpires;
    }

    public String getUnderAgeNonGameHours() {
        return underAgeNonGameHours;
    }

    public void setUnderAgeNonGameHours(String underAgeNonGameHours) {
        this.underAgeNonGameHours = underAgeNonGameHours;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getChargeLimitTipsAge12_16Single() {
        return chargeLimitTipsAge12_16Single;
    }

    public void setChargeLimitTipsAge12_16Single(String chargeLimitTipsAge12_16Single) {
        this.chargeLimitTipsAge12_16Single = chargeLimitTipsAge12_16Single;
    }

    public String getChargeLimitTipsAge12_16Month() {
        return chargeLimitTipsAge12_16Month;
    }

    public void setChargeLimitTipsAge12_16Month(String chargeLimitTipsAge12_16Month) {
        this.chargeLimitTipsAge12_16Month = chargeLimitTipsAge12_16Month;
    }

    public String getChargeLimitTipsUnder12Age() {
        return chargeLimitTipsUnder12Age;
    }

    public void setChargeLimitTipsUnder12Age(String chargeLimitTipsUnder12Age) {
        this.chargeLimitTipsUnder12Age = chargeLimitTipsUnder12Age;
    }
}
