/*
 * Connects this plugin's event calls to the ThinkingData analytics client. init reads the app id
 * and server URL from config params, builds a per-package TDConfig, stores the shared SDK in a
 * static field, logs out and identifies with the cached local UUID. doCustomizeEvent copies the
 * caller's map and adds per-event fields such as login, retention days and converted money. It
 * merges these over the common properties from ThinkingData.buildJson, tracks the result, then
 * clears cached account or role values for logout events. doPropertiesEvent sends common
 * properties plus caller values as user profile operations, and the activation midnight is kept in
 * SharedPreferences.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.PropertiesType;
import com.tormerel.jtlyanalyticsV2.utils.ClassUtil;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

 public class ThinkingAnalytics extends AbsAnalytics {

    /**
     * Set only by init. It stays null when init returned early, and both event methods then stop
     * before tracking.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    private static String THINKING_DEV_APPID;
    private static final String THINKING_APPID_KEY = "TA_APP_ID";
    private static final String THINKINGANALYTICS ="THINKINGANALYTICS_ENABLE_CONFIG";

    private static final String THINKING_SERVER_URL_KEY = "TA_SERVER_URL";
    public static String THINKING_SERVER_URL;

    /**
     * Private, so the only instance is the one the ThinkInstance holder creates on the first
     * getInstance call.
     */
    private ThinkingAnalytics(){
    	
    } 
    
    @Override
    public boolean isSupport() {	    

		String pluginName = "cn.thinkingdata.android.ThinkingAnalyticsSDK";
        // Reports support only when ClassUtil can resolve the ThinkingData SDK class by name.
        return ClassUtil.getClass(pluginName)!=null;
    }

    @Override
    public boolean isTurnedOn(Context context) {
        return getConfigParamsEnable(context, THINKINGANALYTICS);
    }

    @Override
    public String getAnalyticsPluginName() {
        return "ThinkingAnalytics";
    }

    @Override
    protected String getSimpleName() {
        return "ThinkingAnalytics";
    }
	private boolean lacksParams(Context context) {
    	// Besides testing, this fills the two static fields that init passes to TDConfig.
    	// TextUtils.isEmpty treats null as empty, so a missing param also counts as lacking.
    	THINKING_DEV_APPID = getParams(context,THINKING_APPID_KEY);
    	THINKING_SERVER_URL = getParams(context,THINKING_SERVER_URL_KEY);
        return TextUtils.isEmpty(THINKING_DEV_APPID)||TextUtils.isEmpty(THINKING_SERVER_URL);
    } 
    
	private static class ThinkInstance{
		static final ThinkingAnalytics INSTANCE = new ThinkingAnalytics();
	}
	
	public static ThinkingAnalytics getInstance(){		
		return ThinkInstance.INSTANCE;	
	}

    @Override
    public void init(Context context) {
        if (!isEnable(context)){
            return;
        }
        // Without an app id or URL the SDK is never created, so every later event is dropped at
        // the null check.
        if (lacksParams(context)) return;

        // TA配置名使用包名
        String configName = context.getPackageName();

        TDConfig config = TDConfig.getInstance(context, THINKING_DEV_APPID, THINKING_SERVER_URL, configName);
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);

        // Logout drops any account id left from an earlier run, and identify sets the distinct id
        // to the cached local UUID. Events before enter_game therefore carry only the device-level
        // id.
        thinkingAnalyticsSDK.logout();

        thinkingAnalyticsSDK.identify(SDKInfoCache.getInstance().getLocalUUID(context));
    }

    @Override
    public void loginPoint(Context context, String method) {
        
    }

    @Override
    public void registerPoint(Context context, String type) {

    }

    @Override
    public void preOrder(Context context, HashMap<String, Object> hashMap) {

    }

    @Override
    public void payPoint(Context context, HashMap<String, Object> hashMap) {

    }

    @Override
    public void doPointRole(Context context, String eventName, HashMap<String, Object> hashMap) {

    }

 

    @Override
    public void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> hashMap) {

        // Any casing of "activate" is sent as a first event checked against the local UUID, so the
        // SDK counts it once per device id.
        if(eventName.equalsIgnoreCase("activate") ){
            String firstCheckId = SDKInfoCache.getInstance().getLocalUUID(context);
            doCustomizeEvent(context, eventName,true,firstCheckId, hashMap);
        }else {
            doCustomizeEvent(context, eventName,false,null, hashMap);
        }

    }


    public void doCustomizeEvent(Context context, String eventName, boolean isFirstEvent , String firstCheckId,HashMap<String, Object> thinkData) {

        // Working on a copy keeps added fields such as retained_day out of the caller's map.
        // thinkData must not be null here.
        HashMap<String, Object> hashMap =  new HashMap<>(thinkData);
        Log.d("egmc", "ThinkingData doCustomizeEvent" + " eventName = " + eventName.toString() +" hashMap = " + hashMap);
        Log.d("egmc", "ThinkingData doCustomizeEvent" + !isEnable(context));
         if (!isEnable(context)){
            return;
        }

        ThinkingData thinkingData = new ThinkingData();

        if(eventName.equals("enter_game")){
            Log.d("egmc", "thinkingAnalyticsSDK login");
            if(thinkingAnalyticsSDK != null){
                // The cached role_id becomes the account id before tracking, so this enter_game
                // event already carries it.
                thinkingAnalyticsSDK.login(SDKInfoCache.getInstance().getValueByCache(context,"role_id"));
            }


        }else if(eventName.equals("sdk_login")){
            Log.d("egmc", "thinkingAnalyticsSDK sdk_login");
            // Cleared before buildJson runs, and buildJson skips empty values, so this event
            // carries no stale account fields.
            resetLoginData();

        }else if(eventName.equals("open_game")){

           // The first open stores today's midnight. The value is read back because apply updates
           // the in-memory preferences at once. If it is still 0 the event is not tracked at all.
           long time= getActiveTimestamp(context);
           if(0 == time){
               setActiveTimestamp(context);
           }

            long activeTime = getActiveTimestamp(context);
            if (activeTime ==0){
                return;
            }

            // Normalised to local midnight like setActiveTimestamp, so the difference is a whole
            // number of days apart from a daylight-saving shift.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long current = calendar.getTimeInMillis();
            long timeS = current -activeTime ;

            Log.i("Point", " eventName ==  " + "activeTime: " +activeTime   + " ,currentTime :"+current+" , timeS: "+timeS);
            // Whole days between the activation midnight and today's midnight, rounded, since a
            // daylight-saving change between them makes a day 23 or 25 hours long. Example:
            // activated two midnights ago gives 172,800,000 ms / 86,400,000 = 2.
            hashMap.put("retained_day", (int) Math.round(timeS / (1000*60*60*24.0)));

        }
        else if(eventName.equals("sdk_initiated_checkout")
                ||eventName.equals("sdk_initiated_success")){

               // The cents value is replaced by a double. For example, 600 becomes 6.0, and a
               // missing or null value is stored as 0.0.
               double money =  handleMoney(hashMap);
              hashMap.put("charging_money",money);
        }



        // Common properties go in first, so any caller key with the same name overwrites them.
        JSONObject jsonObject = thinkingData.buildJson();
        Log.d("egmc", "ThinkingData" + " hashMap = " + hashMap.toString());

        try {
            // A JSONException ends the loop early, and the event is still tracked with the keys
            // put so far.
            for (String key : hashMap.keySet()) {
                jsonObject.put(key, hashMap.get(key));
            }
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        Log.d("egmc", "ThinkingData = " + jsonObject.toString());

         if(thinkingAnalyticsSDK == null){
             Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
             return;
         }
         if(isFirstEvent){
             TDFirstEvent  firstEvent=  new TDFirstEvent(eventName,jsonObject);
             if(!TextUtils.isEmpty(firstCheckId)){
                 firstEvent.setFirstCheckId(firstCheckId);
             }
             // A non-empty check id replaces the SDK's default one. An empty id leaves that
             // default in place.
             thinkingAnalyticsSDK.track(firstEvent);

         }else {
             thinkingAnalyticsSDK.track(eventName,jsonObject);
         }


             // Logout and clearing happen after tracking, so the switch or logout event itself
             // still carries the old account and role values.
             if(eventName.equals("switch_roles")){
                                  Log.d("egmc", "thinkingAnalyticsSDK switch_roles");
                           thinkingAnalyticsSDK.logout();
                           // Only server and role values are cleared, and the account values stay
                           // for the next role.
                           clearCacheRoleData();
             }
             else if(eventName.equals("sdk_account_logout")){
                  thinkingAnalyticsSDK.logout();
                  // Both account and role values are cleared, so following events carry neither
                  // until they are cached again.
                  clearCacheAccountAndRoleData();
             }

     }
     private void resetLoginData(){
         SDKInfoCache.getInstance().clearValue("account_id");
         SDKInfoCache.getInstance().clearValue("account_num");
         SDKInfoCache.getInstance().clearValue("channel_account_id");
         SDKInfoCache.getInstance().clearValue("phone");
     }
     private void clearCacheAccountAndRoleData(){
         SDKInfoCache.getInstance().clearValue("account_id");
         SDKInfoCache.getInstance().clearValue("account_num");
         SDKInfoCache.getInstance().clearValue("channel_account_id");
         SDKInfoCache.getInstance().clearValue("phone");
         SDKInfoCache.getInstance().clearValue("server_id");
         SDKInfoCache.getInstance().clearValue("role_id");
         SDKInfoCache.getInstance().clearValue("role_name");
     }
     private void clearCacheRoleData(){
         SDKInfoCache.getInstance().clearValue("server_id");
         SDKInfoCache.getInstance().clearValue("role_id");
         SDKInfoCache.getInstance().clearValue("role_name");
     }

    /**
     * Each value is sent as a string through concatenation. For example, 5 becomes "5" and null
     * becomes "null".
     */
    public void doPropertiesEvent(Context context, PropertiesType actionType, HashMap<String, Object> hashMap) {
         if (!isEnable(context)){
            return;
        }

        ThinkingData thinkingData = new ThinkingData();

        JSONObject jsonObject = thinkingData.buildJson();

        try {
            for (String key : hashMap.keySet()) {
                jsonObject.put(key, hashMap.get(key)+"");
            }
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }

        if(thinkingAnalyticsSDK == null){
            Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }

        // Only these three action types send anything, and any other value tracks nothing.
        switch (actionType) {
            case user_add: {
                thinkingAnalyticsSDK.user_add(jsonObject);
            }
            break;

            case user_set: {
                thinkingAnalyticsSDK.user_set(jsonObject);
            }
            break;

            case user_setOnce: {
                thinkingAnalyticsSDK.user_setOnce(jsonObject);
            }
            break;
        }

    }
    @Override
    public void onPause(Activity activity) {
        
    }

    @Override
    public void onResume(Activity activity) {
         
    }

    /**
     * Overwrites any stored value with the current day's local midnight. Within this file it is
     * only called when the stored value is 0.
     */
    public void setActiveTimestamp(Context context) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long times = calendar.getTimeInMillis();
        Log.i("Point", " eventName ==  " + "setActiveTimestamp: " +times  );
        context.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putLong("Timestamp", times).apply();
    }

    /**
     * 获取保存的激活当天零点时间戳，未保存时返回0
     */
    public long getActiveTimestamp(Context context) {
        return context.getSharedPreferences("ADID", Context.MODE_PRIVATE).getLong("Timestamp", 0);
    }
 public double handleMoney(HashMap hashmap){

        // Returns 0.0 when the key is absent or mapped to null.
        if(!hashmap.containsKey("charging_money")){
            return 0.0;
        }
        Object o =  hashmap.get("charging_money");
        if(o ==null){
            return 0.0;
        }
      // The value's text must parse as an int. For example, "600" works, while "6.5" throws
      // NumberFormatException.
      int  chargingMoney = Integer.parseInt(String.valueOf(o));
     // 分转元
     return chargingMoney / 100.0;
 }
}
