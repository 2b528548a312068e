/*
 * Forwards the app's analytics events to the GDTAction and ActionUtils SDK through a lazily
 * created singleton. init checks isEnable, which needs the SDK class and
 * GUANGDIANTONG_ENABLE_CONFIG set to true. It then loads the action set ID and secret key, reads
 * the channel into a static field via getProjectId, and picks either the channel-aware or the
 * plain SDK init. doCustomizeEvent is the gated entry point; it sends each event name to the
 * login, register, purchase or role handler, and those handlers do no enable check of their own.
 * onResume reports START_APP without any gate.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

public class GDTSDKAnalytics {
    /**
     * Names of the manifest meta-data entries: the on/off switch, the numeric action set ID and
     * the secret key.
     */
    private final static String GDT = "GUANGDIANTONG_ENABLE_CONFIG";
    private final static String GUANGDIANTONGID = "gdtActionSetID";
    private final static String GUANGDIANTONGKEY = "gdtAppSecretKey";
    private int gdtActionSetID;
    private  String gdtAppSecretKey;
    /**
     * Static; getProjectId writes it and init reads it. It may hold the literal text "null", which
     * init treats as no channel.
     */
    private static  String channel = null;
    boolean isinit = false;
    Context mContext = null;

    /**
     * Holder idiom: the single instance is created on the first getInstance call, and JVM class
     * initialization makes that happen exactly once.
     */
    static class GDTInstance{
        static GDTSDKAnalytics INSTANCE = new GDTSDKAnalytics();
    }

    private GDTSDKAnalytics(){

    }

    public static GDTSDKAnalytics getInstance(){
        return GDTInstance.INSTANCE;
    }


    public boolean isSupport(){
        String pluginName = "com.qq.gdt.action.GDTAction";
        return GDTConstants.getClass(pluginName) != null;
    }

    public boolean isTurnedOn(Context context){
        return  GDTConstants.getConfigParamsEnable(context,GDT);
    }

    public String getAnalyticsPluginName(){
        return "GDTSDKAnalytics";
    }

    /**
     * True means the setup is incomplete: ID 0 or empty key. An ID meta-data that is missing or not
     * an integer value counts as 0.
     */
    private boolean lacksParams(Context context){
        Object id = GDTConstants.getParams(context,GUANGDIANTONGID);
        gdtActionSetID = id instanceof Integer ? (int) id : 0;
        gdtAppSecretKey = (String) GDTConstants.getParams(context,GUANGDIANTONGKEY);

        return gdtActionSetID == 0 || TextUtils.isEmpty(gdtAppSecretKey);
    }

    /**
     * 插件是否可用
     *
     * @param context  上下文
     * @return 是否可用
     */
    public boolean isEnable(Context context) {
        Log.i("egmc",Thread. currentThread(). getStackTrace()[3]+"===>");
        Log.i("egmc",GDTSDKAnalytics.class.getSimpleName()+"  isSupport = "+isSupport());
        Log.i("egmc","isTurnedOn = "+isTurnedOn(context));
        if (!isSupport() || !isTurnedOn(context)) {
            return false;
        }
        return true;
    }


    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        if (!isEnable(context)) {
            return;
        }
        // lacksParams also fills gdtActionSetID and gdtAppSecretKey, which the init calls below
        // use, so it must run before them.
        if (lacksParams(context)){
            return;
        }
        this.mContext = context;
        // Called only to set the static channel; its return value is ignored.
        getProjectId(context);
        // A channel that is null, empty, or spells null in any letter case takes the plain init;
        // for example "NULL" counts as no channel.
        if (!TextUtils.isEmpty(channel)&&!"null".equals(channel.toLowerCase())) {
            Log.d(getAnalyticsPluginName(),"init without channel = " + channel);
            GDTAction.init(context, String.valueOf(gdtActionSetID),gdtAppSecretKey, ChannelType.CHANNEL_TENCENT,channel);
        }else {
            Log.d(getAnalyticsPluginName(),"init without channel ");
            GDTAction.init(context, String.valueOf(gdtActionSetID),gdtAppSecretKey);
        }
    }

    public void loginPoint(Context context,String method) {
        // Reported as the LOGIN action; the login method from buyData is not sent.
        GDTAction.logAction("LOGIN");
    }

    public void registerPoint(Context context, String type) {
        GDTAction.logAction("REGISTER");
    }

    public void preOrder(Context context, HashMap<String, Object> buyData){

    }


    public void payPoint(Context context, HashMap<String, Object> buyData) {
        String orderId = "";
        // Only the product ID and the amount come from buyData. The order ID, content ID and
        // content type are empty, the count is 1, the currency is CNY and the pay state is always
        // true.
        String contentName = (String)GDTConstants.getHashMapParams(buyData,GDTConstants.BUYPRODUCTID);
        String contentID = "";
        int contentNumber = 1;
        String contentType = "";
        String currency = "CNY";
        // zfMn may be stored as a number or as a string, since it goes through String.valueOf, so
        // 600 and "600" both give 600. A missing key gives the text "null", and parseInt then
        // throws NumberFormatException.
        int amount = Integer.parseInt(String.valueOf(GDTConstants.getHashMapParams(buyData,GDTConstants.ZFMN)));
        boolean paystate = true;
        ActionUtils.onPurchase(orderId,contentName,contentID,contentNumber,contentType,currency,amount,paystate);
    }

    public void doPointRole(Context context, String eventName, HashMap<String, Object> buyData) {
        if (eventName.equalsIgnoreCase(GDTConstants.REGISTER)) {
            // roleName must be a String or absent; when it is absent, null is passed to
            // onCreateRole.
            String roleName = (String)GDTConstants.getHashMapParams(buyData,GDTConstants.ROLENAME);
            ActionUtils.onCreateRole(roleName);
        } else if (eventName.equalsIgnoreCase(GDTConstants.LEVELUP)) {
            String roleLevel = (String)GDTConstants.getHashMapParams(buyData,GDTConstants.ROLELEVEL);
            // roleLevel must be stored as a String of digits, so "12" reports level 12; an Integer
            // value fails the String cast.
            ActionUtils.onUpdateLevel(Integer.parseInt(roleLevel));
        }else if (eventName.equalsIgnoreCase(GDTConstants.ACTIVATE)) {
            //激活
            GDTAction.logAction("START_APP");
        }
    }

    public void doCustomizeEvent(Context context,String eventName, HashMap<String, Object> buyData) {
        if (!isEnable(context)) {
            return;
        }
        // Names are matched ignoring case, and unmatched names go to doPointRole; the login and
        // register handlers ignore the method value they receive.
        if (eventName.equalsIgnoreCase(GDTConstants.SDK_LOGIN)) {
            String  methodStr = (String)buyData.get(GDTConstants.METHOD);
            loginPoint(context,methodStr);
        } else  if (eventName.equalsIgnoreCase(GDTConstants.SDK_REGISTER)) {
            String  methodStr = (String)buyData.get(GDTConstants.METHOD);
            registerPoint(context,methodStr);
        } else  if (eventName.equalsIgnoreCase(GDTConstants.RECHARGE)) {
            payPoint(context,buyData);
        } else if (eventName.equalsIgnoreCase(GDTConstants.INITIATED_CHECKOUT)) {
            preOrder(context,buyData);
        }else{
            doPointRole(context,eventName,buyData);
        }
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {
        // There is no isEnable gate here, so START_APP is reported every time this is invoked.
        GDTAction.logAction("START_APP");
    }

    public String getProjectId(Context context){
        if (!isEnable(context)) {
            return null;
        }
        //读取渠道号
        channel = ChannelReaderUtil.getChannel(context);
        Log.d(getAnalyticsPluginName()," channel = "+channel);
        if(channel == null){
            return null;
        }else if("null".equals(channel.toLowerCase())){
            return null;
        }
        return channel;
    }
}
