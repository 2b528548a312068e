package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * Hands AliSLS the token for its uploads. getToken may block, so AliSLS calls it off the UI
 * thread.
 */
public interface AliyunSLSTokenProxy {

    String getToken();
}
