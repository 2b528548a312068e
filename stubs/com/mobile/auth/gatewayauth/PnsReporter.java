// Stand-in for the carrier number-auth SDK (not served): its log switch, taken and ignored.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
