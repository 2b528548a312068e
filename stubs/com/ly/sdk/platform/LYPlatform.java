// Stand-in for the host framework's LYPlatform (com.ly.sdk is served by no registry): passes platform calls on to the loaded user plug-in.
package com.ly.sdk.platform;

import com.ly.sdk.LYUserAdapter;

public class LYPlatform {
    private static LYPlatform instance;

    private LYUserAdapter user;

    public static synchronized LYPlatform getInstance() {
        if (instance == null) {
            instance = new LYPlatform();
        }
        return instance;
    }

    public void setUserPlugin(LYUserAdapter user) {
        this.user = user;
    }

    public void logout() {
        if (user != null && user.isSupportMethod("logout")) {
            user.logout();
        }
    }

    public boolean showAccountCenter() {
        return user != null && user.isSupportMethod("showAccountCenter") && user.showAccountCenter();
    }
}
