// Stand-in for the host framework's LYUserAdapter (com.ly.sdk is served by no registry): the user plug-in's base; each call does nothing until a plug-in overrides it.
package com.ly.sdk;

public class LYUserAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void exit() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void showServicer() {
    }
}
