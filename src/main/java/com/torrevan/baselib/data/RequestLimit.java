package com.torrevan.baselib.data;

/**
 * Result of the captcha page: ticket and randstr go back to the server, ret is "0" on success
 * and "2" when the user cancelled.
 */
public class RequestLimit {
    private String ticket;
    private String randstr;
    private String ret;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRandstr() {
        return randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
