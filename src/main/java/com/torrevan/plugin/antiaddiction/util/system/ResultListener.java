/*
 * Callback interface that receives a single string result.
 */
package com.torrevan.plugin.antiaddiction.util.system;

public interface ResultListener {
    void onResult(String result);
}
