// Stand-in for the host framework's ICloseCallback (com.ly.sdk is served by no registry): the host is told a web page closed.
package com.ly.sdk.platform;

public interface ICloseCallback {
    void onSuccess();
}
