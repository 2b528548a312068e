// Stand-in for the carrier number-auth SDK (not served): receives the helper's answers as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
