/*
 * Forwards the app's analytics calls to the BaiduAction SDK through a lazily created singleton.
 * Each public entry point except setBaiduocpcOaid first asks isEnable, which needs the SDK class
 * to be loadable and BAIDUOCPC_ENABLE_CONFIG to be true. init also loads the action set ID and
 * secret key from meta-data, and only when both are usable does it store the context and start the
 * SDK. doCustomizeEvent dispatches event names from BaiduConstants to LOGIN, REGISTER, PURCHASE,
 * CREATE_ROLE or UPGRADE actions. The permission callback needs the context stored by init, and a
 * static flag stops it once a result has been forwarded.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduOCPCAnalytics {
    /**
     * Names of the manifest meta-data entries: the on/off switch, the numeric action set ID and
     * the secret key.
     */
    private final static String BAIDUOCPC = "BAIDUOCPC_ENABLE_CONFIG";
    private final static String BAIDUOCPCID = "baiduOCPCActionSetID";
    private final static String BAIDUOCPCKEY = "baiduOCPCAppSecretKey";

    private int baiduOCPCActionSetID;
    private String baiduOCPCAppSecretKey;
    /**
     * Static, so it holds across calls for the life of the process; it becomes true once a
     * phone-state result has been forwarded, and nothing in this class sets it back.
     */
    private static boolean permissionState = false;
    /**
     * Assigned only after init passes both of its checks; onRequestPermissionsResult returns early
     * while it is still null.
     */
    private Context mContext = null;

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization creates the instance exactly once, even when threads race on that first call.
     */
    private static class BaiduInstance{
        static BaiduOCPCAnalytics INSTANCE = new BaiduOCPCAnalytics();
    }

    private BaiduOCPCAnalytics(){

    }

    public static BaiduOCPCAnalytics getInstance(){
        return BaiduInstance.INSTANCE;
    }

    public boolean isSupport(){
        // The SDK is probed by its class name; a null result from getClass means it cannot be
        // loaded and every gated method returns early.
        String pluginName = "com.baidu.mobads.action.BaiduAction";
        return BaiduConstants.getClass(pluginName) != null;
    }

    /**
     * True means BAIDUOCPC_ENABLE_CONFIG is "true" in the manifest, i.e. the
     * plugin is switched on.
     */
    public boolean isTurnedOn(Context context){
        return  BaiduConstants.getConfigParamsEnable(context,BAIDUOCPC);
    }

    public String getAnalyticsPluginName(){
        return "BaiduOCPCAnalytics";
    }


    /**
     * Returns true when the configuration is incomplete (action set ID 0 or empty secret key), and
     * init then stops. An ID meta-data that is missing or not an integer value counts as 0.
     */
    private boolean lacksParams(Context context){
        Object id = BaiduConstants.getParams(context,BAIDUOCPCID);
        baiduOCPCActionSetID = id instanceof Integer ? (int) id : 0;
        baiduOCPCAppSecretKey = (String) BaiduConstants.getParams(context,BAIDUOCPCKEY);

        return baiduOCPCActionSetID == 0 || TextUtils.isEmpty(baiduOCPCAppSecretKey);
    }

    /**
     * 插件是否可用
     *
     * @param context  上下文
     * @return 是否可用
     */
    public boolean isEnable(Context context) {
        // For the log lines, isSupport and isTurnedOn each run twice per call, once to log and
        // once to decide, so the class lookup and the manifest read are repeated.
        Log.i("egmc",Thread. currentThread(). getStackTrace()[3]+"===>");
        Log.i("egmc",BaiduOCPCAnalytics.class.getSimpleName()+"  isSupport = "+isSupport());
        Log.i("egmc","isTurnedOn = "+isTurnedOn(context));
        if (!isSupport() || !isTurnedOn(context)) {
            return false;
        }
        return true;
    }

    /**
     * 初始化
     * @param context  上下文
     */
    public void init(Context context) {
        // The order matters: the enable check runs first, then lacksParams, which also fills the
        // two credential fields that the SDK init below reads.
        if (!isEnable(context)) {
            return;
        }
        if (lacksParams(context)){
            return;
        }
        // mContext is stored only here, so a non-null value means an init call got past both
        // checks.
        this.mContext = context;
        BaiduAction.setPrintLog(true);
        // The int ID is widened through its decimal string, for example 12345 becomes "12345" and
        // then 12345L, to fit the long parameter of the SDK init.
        BaiduAction.init(context, Long.parseLong(String.valueOf(baiduOCPCActionSetID)), baiduOCPCAppSecretKey);

    }


    /**
     * 登录
     * @param context  上下文
     */
    public void loginPoint(Context context,String method) {
        if (!isEnable(context)) {
            return;
        }
        // method is not sent; only the LOGIN action type is reported.
        BaiduAction.logAction("LOGIN");
    }


    /**
     * 注册
     * @param context  上下文
     */
    public void registerPoint(Context context, String type) {
        if (!isEnable(context)) {
            return;
        }
        // type is not sent; only the REGISTER action type is reported.
        BaiduAction.logAction("REGISTER");
    }


    /**
     * 下单，暂不上报
     * @param context  上下文
     */
    public void preOrder(Context context, HashMap<String, Object> buyData){

    }

    private JSONObject createActionParam(boolean paystate, float amount, String currentOrderId) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("purchase_money", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionParam;
    }

    public void payPoint(Context context, HashMap<String, Object> buyData) {
        if (!isEnable(context)) {
            return;
        }
        // The whole buyData map is sent with every value turned into a string by getJsonObject, so
        // a zfMn of 600 arrives as "600".
        BaiduAction.logAction("PURCHASE",
                BaiduConstants.getJsonObject(buyData));
    }

    /**
     * 角色事件
     * @param context  上下文
     * @param eventName 自定义事件名称
     * @param buyData 自定义参数
     */
    public void doPointRole(Context context,String eventName, HashMap<String, Object> buyData) {
        if (!isEnable(context)) {
            return;
        }
        // Only register and levelup, matched ignoring case, map to SDK actions; any other event
        // name that reaches here is accepted and nothing is reported.
        if (eventName.equalsIgnoreCase(BaiduConstants.REGISTER)) {
            BaiduAction.logAction("CREATE_ROLE");
        } else if (eventName.equalsIgnoreCase(BaiduConstants.LEVELUP)) {
            BaiduAction.logAction("UPGRADE");
        }
    }


    public void doCustomizeEvent(Context context,String eventName, HashMap<String, Object> buyData) {
        if (!isEnable(context)) {
            return;
        }
        // Names are matched ignoring case in this order: sdk_login, sdk_register, media_recharge,
        // initiated_checkout. Every other name falls through to doPointRole, and each called
        // method repeats the isEnable check.
        if (eventName.equalsIgnoreCase(BaiduConstants.SDK_LOGIN)) {
            // The method entry must be a String or absent, because of the cast; an absent key
            // passes null on.
            String  methodStr = (String)buyData.get(BaiduConstants.METHOD);
            loginPoint(context,methodStr);
        } else  if (eventName.equalsIgnoreCase(BaiduConstants.SDK_REGISTER)) {
            String  methodStr = (String)buyData.get(BaiduConstants.METHOD);
            registerPoint(context,methodStr);
        } else  if (eventName.equalsIgnoreCase(BaiduConstants.RECHARGE)) {
            payPoint(context,buyData);
        } else if (eventName.equalsIgnoreCase(BaiduConstants.INITIATED_CHECKOUT)) {
            // initiated_checkout goes to preOrder, which reports nothing.
            preOrder(context,buyData);
        }else{
            doPointRole(context,eventName,buyData);
        }
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }
    public void setPrivacyStatusAgree(Context context) {
        if (!isEnable(context)) {
            return;
        }
        BaiduAction.setPrivacyStatus(1);
        Log.d("baiduoCPCsdk", "setPrivacyStatusAgree done");
    }
    /**
     * Unlike the other entry points, this one has no isEnable gate, so it calls BaiduAction
     * whenever it is invoked.
     */
    public void setBaiduocpcOaid(String oaid) {
        BaiduAction.setOaid(oaid);
    }
    /**
     * The incoming requestCode, permissions and grantResults are not used; the method builds its
     * own single READ_PHONE_STATE result to forward.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once a result has been forwarded, later callbacks only log and return.
        if (permissionState) {
            Log.d("baiduoCPCsdk", "onRequestPermissionsResult was success");
            return;
        }else {
            // Before init has stored a context there is nothing to report to.
            if (mContext == null || !isEnable(mContext)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                checkPermissions();
            }else {//android6.0以下版本设备直接进行回传
                // Below API 23 permissions are granted at install time, so a granted
                // READ_PHONE_STATE result is built and forwarded without checking.
                String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
                int[] phoneStateResults = {PackageManager.PERMISSION_GRANTED};
                BaiduAction.onRequestPermissionsResult(1024, phoneStatePermissions, phoneStateResults);
                permissionState = true;
                Log.d("baiduoCPCsdk", "onRequestPermissionsResult done");
            }
        }


    }

    private void checkPermissions() {
        if (!isEnable(mContext)) {
            return;
        }
        // Only a granted permission is forwarded. While it is still denied, permissionState stays
        // false, so the next permission callback checks again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            Log.d("baiduoCPCsdk", "checkPermissions READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED ");
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            int[] grantResults = {PackageManager.PERMISSION_GRANTED};
            BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
            permissionState = true;
            Log.d("baiduoCPCsdk", "checkPermissions done");
        }
    }
}
