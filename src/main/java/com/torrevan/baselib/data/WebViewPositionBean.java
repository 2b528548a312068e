/*
 * Mutable holder of four int layout settings for a web view and a game screen, read and written
 * only through its getters and setters; each field is 0 until set, and nothing here limits the
 * range of values.
 */
package com.torrevan.baselib.data;

public class WebViewPositionBean {
    private int screenOrientation;
    /**
     * An int rather than a boolean; no code here maps its values to shown or hidden, so callers
     * must agree on them.
     */
    private int webUtilsBarVisible;
    private int webUtilsBarPosition;
    private int gameScreenOrientation;

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getWebUtilsBarVisible() {
        return webUtilsBarVisible;
    }

    public void setWebUtilsBarVisible(int webUtilsBarVisible) {
        this.webUtilsBarVisible = webUtilsBarVisible;
    }

    public int getWebUtilsBarPosition() {
        return webUtilsBarPosition;
    }

    public void setWebUtilsBarPosition(int webUtilsBarPosition) {
        this.webUtilsBarPosition = webUtilsBarPosition;
    }

    public int getGameScreenOrientation() {
        return gameScreenOrientation;
    }

    public void setGameScreenOrientation(int gameScreenOrientation) {
        this.gameScreenOrientation = gameScreenOrientation;
    }
}
