package com.torrevan.plugin.antiaddiction.bean;

/**
 * The server's real-name verdict for a user: the JSON of the login's real-name info and the data
 * of /login/realName/query. Filled by Gson only.
 */
public class InitBean {
    /**
     * NPPA_SUC, THIRD_SUC, NPPA_NOT, THIRD_NOT or empty (never verified).
     */
    private String realNameStatus;
    private String realNameId;
    /**
     * NORMAL, NO_AUTH_GAME_TIME_LIMIT, MINOR_GAME_TIME_LIMIT or MINOR_DAILY_LIMIT.
     */
    private String antiAddictState;
    /**
     * Epoch milliseconds as text.
     */
    private String birthday;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public String getBirthday() {
        return birthday;
    }
}
