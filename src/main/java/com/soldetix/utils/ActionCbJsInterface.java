/*
 * Bridges JavaScript running in a WebView to native code. Each @JavascriptInterface method logs,
 * takes a pooled Message from the Handler given at construction, sets what to a JS_MSG_TYPE code,
 * puts any payload in obj or arg1, and posts the message. The page never runs native work
 * directly; the Handler's looper decides the thread. That matters because WebView calls these
 * methods on its own background thread. The Handler must be non-null, or every call throws.
 */
package com.soldetix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class ActionCbJsInterface {

    /**
     * Receives every message from this bridge; it tells the calls apart only by the JS_MSG_TYPE
     * number in what.
     */
    Handler mHandler;
    Activity mActivity;

    public ActionCbJsInterface (Activity activity, Handler handler) {
        mHandler = handler;
        mActivity = activity;
    }

    @JavascriptInterface
    public void userLogin(){
        Log.e("JS login", "js login executed");
        // obtainMessage reuses a Message from the global pool and sets its target to mHandler, so
        // sendMessage needs no handler argument.
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.userLogin.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void openAndroidCamera(){
        Log.e("JS openAlbumAndCamera", "js openAlbumAndCamera executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.openAlbumAndCamera.getValue();
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showAccountCenter(){
        Log.e("JS showAccountCenter", "js showAccountCenter executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.showAccountCenter.getValue();
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void pay(String paramsJson){
        Log.e("JS pay", "js pay executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.pay.getValue();
        msg.obj = paramsJson;
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void transPlayerInfo( String paramsJson){
        Log.e("JS transPlayerInfo", "js transPlayerInfo executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.submitRoleInfo.getValue();
        msg.obj = paramsJson;
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void exit(){
        Log.e("JS exit", "js exit executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.exit.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void switchAccount(){
        Log.e("JS switchAccount", "js switchAccount executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.switchAccount.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void logout(){
        Log.e("JS loginout", "js loginout executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.logout.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void queryAntiAddiction(){
        Log.e("JS queryAntiAddiction", "js queryAntiAddiction executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.queryAntiAddiction.getValue();
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void realNameRegister(){
        Log.e("JS realNameRegister", "js realNameRegister executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.realNameRegister.getValue();
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void callThirdAuth(String type, String data){
        Log.e("JS callThirdAuth", "js call callThirdAuth");
        Log.e("JS callThirdAuth", "type = " + type + "data" + data);
        Message msg = mHandler.obtainMessage();
        msg.obj = data;
        msg.what = JS_MSG_TYPE.callThirdAuth.getValue();
        try{
            msg.arg1 = Integer.parseInt(type);
        }catch (Exception e){
            e.printStackTrace();
            msg.arg1 = -1;
        }
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void openNewWeb(String data){
        Log.e("JS openNewWeb", "js call openNewWeb");
        Log.e("JS openNewWeb", "data" + data);
        Message msg = mHandler.obtainMessage();
        msg.obj = data;
        msg.what = JS_MSG_TYPE.openNewWeb.getValue();
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showPopupAd() {
        Log.e("JS showAndroidPopupAd", "js showPopupAd executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.showPopAd.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void showBannerAd(int pos)
    {
        Log.e("JS showBannerAd", "js showBannerAd executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.showBannerAd.getValue();
        msg.arg1 = pos;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void loadRewardVideoAd(String info){
        Log.e("JS loadRewardVideoAd", "js loadRewardVideoAd executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.loadRewardVideoAd.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void showRewardVideoAd(String info){
        Log.e("JS showRewardVideoAd", "js showRewardVideoAd executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.showRewardVideoAd.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void loadNativeAd(){
        Log.e("JS loadNativeAd", "js openCustomerService executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.loadNativeAd.getValue();
        mHandler.sendMessage( msg );
    }

    @JavascriptInterface
    public void hideBannerAd()
    {
        Log.e("JS hideBannerAd", "js hideBannerAd executed");
        Message msg = mHandler.obtainMessage();
        msg.what = JS_MSG_TYPE.hideBannerAd.getValue();
        mHandler.sendMessage(msg);
    }

    /**
     * Codes written into Message.what. Each is unique, running 1 to 19, and the receiving handler
     * matches on these numbers. Changing or reusing a value therefore misroutes that call unless
     * the handler changes with it.
     */
    enum JS_MSG_TYPE{
        userLogin(1),
        pay(2),
        exit(3),
        submitRoleInfo(4),
        switchAccount(5),
        logout(6),
        queryAntiAddiction(7),
        realNameRegister(8),
        openCLServer(9),
        showPopAd(10),
        showBannerAd(11),
        showRewardVideoAd(12),
        loadRewardVideoAd(13),
        loadNativeAd(14),
        hideBannerAd(15),
        openAlbumAndCamera(16),
        showAccountCenter(17),
        callThirdAuth(18),
        openNewWeb(19);

        private int value = 0;
        JS_MSG_TYPE(int _value){
            this.value = _value;
        }
        public int getValue(){
            return this.value;
        }
    };
}
