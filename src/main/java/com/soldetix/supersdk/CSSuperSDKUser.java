/*
 * User adapter that the host SDK drives for login, exit, logout, role data submission and the
 * account and service pages. Each call is forwarded to the CSSuperSDKSDK singleton. Constructing
 * an instance is what starts channel initialization, using the given activity and the host's SDK
 * parameters.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.utils.Arrays;

public class CSSuperSDKUser extends LYUserAdapter {
    private String[] supportedMethods = null;
    private Activity context;

    public CSSuperSDKUser(Activity context) {
        super();
        // The five method names reported through isSupportMethod. The list is fixed when the
        // object is built.
        supportedMethods = new String[]{"login", "exit","logout" ,"showAccountCenter","showServicer"};
        this.context = context;
        // Initialization happens in the constructor. The activity passed in is the one later used
        // for lifecycle forwarding and the logout listener.
        CSSuperSDKSDK.getInstance().initSDK(context, LYSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        Log.e("LYSDK", "start login");
        CSSuperSDKSDK.getInstance().login();
    }

    @Override
    public void exit() {
        Log.e("LYSDK", "start exit");
        CSSuperSDKSDK.getInstance().exit();
    }

    @Override
    public void logout() {
        Log.e("LYSDK", "start logout");
        CSSuperSDKSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        Log.e("LYSDK", "start submitExtraData");
        CSSuperSDKSDK.getInstance().submitExtraData(data);
    }

    @Override
    public boolean showAccountCenter() {
        Log.e("LYSDK", "start showAccountCenter");
        CSSuperSDKSDK.getInstance().showAccountCenter();
        // Always returns false after forwarding, whatever the channel does with the request.
        return false;
    }

    @Override
    public void showServicer() {
        Log.e("LYSDK", "start showServicer");
        CSSuperSDKSDK.getInstance().showServicer();
    }
}
