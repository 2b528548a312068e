/*
 * Callback that receives either the result string or the failure exception.
 */
package com.soldetix.supersdk.oaid;

/**
 *  获取OAID的回调接口
 */
public interface IGetter {
    void onOAIDGetComplete(String result);
    void onOAIDGetError(Exception error);
}
