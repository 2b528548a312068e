/*
 * Declares a package-private callback that delivers one String result.
 */
package com.torrevan.logic.util;

interface StringCallback {
    void onResult(String result);
}
