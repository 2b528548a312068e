// Stand-in for the host framework's IProtocolListener (com.ly.sdk is served by no registry): the host is told the player agreed to the privacy protocol.
package com.ly.sdk.protocol;

public interface IProtocolListener {
    void onAgreed();
}
