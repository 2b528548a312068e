// Stand-in for the host framework's IPay (com.ly.sdk is served by no registry): the pay plug-in the host loads.
package com.ly.sdk;

public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
