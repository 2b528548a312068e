/*
 * Events from PassView: number pad shown, pad dismissed, four digits entered.
 */
package com.torrevan.logic.view;

public interface PassInputCallback {
    void onKeyboardShown();
    void onKeyboardDismissed();
    void onInputFinished();
}
