// Stand-in for the host framework's LYSDK (com.ly.sdk is served by no registry): holds what the game gives it and hands the plug-in's results to the game.
package com.ly.sdk;

import android.app.Activity;
import android.app.Application;

import com.ly.sdk.base.IActivityCallback;

public class LYSDK {

    /** What the game is told by the loaded plug-in. */
    public interface ResultListener {
        void onResult(int code, String msg);

        void onLoginResult(String result);

        void onLogout();

        void onExit(int code);
    }

    /** The user the game's server verified after login. */
    public static class UToken {
        private final String userID;

        public UToken(String userID) {
            this.userID = userID;
        }

        public String getUserID() {
            return userID;
        }
    }

    private static LYSDK instance;

    private Activity context;
    private Application application;
    private SDKParams sdkParams;
    private int appID;
    private UToken uToken;
    private IActivityCallback activityCallback;
    private ResultListener listener;

    public static synchronized LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    public void init(Activity context, SDKParams params, int appID, ResultListener listener) {
        this.context = context;
        this.application = context.getApplication();
        this.sdkParams = params;
        this.appID = appID;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getAppID() {
        return appID;
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }

    public IActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onExit(int code) {
        if (listener != null) {
            listener.onExit(code);
        }
    }
}
