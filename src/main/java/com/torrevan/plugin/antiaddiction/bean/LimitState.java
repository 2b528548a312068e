/*
 * Wraps a single antiAddictState string with plain accessors; it stays null until set.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class LimitState {
    private String antiAddictState;

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public void setAntiAddictState(String antiAddictState) {
        this.antiAddictState = antiAddictState;
    }
}
