/*
 * Builds the common property set attached to each ThinkingData event and profile update. buildJson
 * reads a fixed list of device, app, SDK, account and role keys from SDKInfoCache, using the
 * static Point.mContext. It puts only non-empty values, so keys cleared by ThinkingAnalytics'
 * reset methods disappear from later events. The other interface methods do nothing or return
 * null.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Log;
import com.tormerel.jtlyanalyticsV2.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData implements JsonParseInterface {

    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // The context is not passed in, so Point.mContext must be set before the first event is
        // built.
        Context context = Point.mContext;
        try {
             addKeyToJson(context, json, "session_id");
             addKeyToJson(context, json, "channel_sort_id");
             addKeyToJson(context, json, "package_name");
             addKeyToJson(context, json, "subpackage_id");
             addKeyToJson(context, json, "idfa");
             addKeyToJson(context, json, "idfv");
             addKeyToJson(context, json, "imei");
             addKeyToJson(context, json, "oaid");
             addKeyToJson(context, json, "android_id");
             addKeyToJson(context, json, "imsi");
             addKeyToJson(context, json, "uuid");
             addKeyToJson(context, json, "channel_id");
             addKeyToJson(context, json, "ad_id");
             addKeyToJson(context, json, "app_instance_id");
             addKeyToJson(context, json, "appsflyer_id");
             addKeyToJson(context, json, "sdk_server_type"); 
             addKeyToJson(context, json, "sdk_package_type");
             addKeyToJson(context, json, "sdk_ui_type");
             addKeyToJson(context, json, "sdk_version"); 
             addKeyToJson(context, json, "sdk_build"); 
             addKeyToJson(context, json, "app_version"); 
             addKeyToJson(context, json, "app_build"); 
             addKeyToJson(context, json, "os_version"); 
             addKeyToJson(context, json, "app_version"); 
             addKeyToJson(context, json, "platform_type"); 
             addKeyToJson(context, json, "device_model"); 
             addKeyToJson(context, json, "user_agent"); 

             // These account and role keys are the ones ThinkingAnalytics clears on sdk_login,
             // switch_roles and sdk_account_logout, after which they are omitted here.
             addKeyToJson(context, json, "account_id");
             addKeyToJson(context, json, "account_num");
             addKeyToJson(context, json, "channel_account_id");
             addKeyToJson(context, json, "phone");
             addKeyToJson(context, json, "server_id");
             addKeyToJson(context, json, "role_id");
             addKeyToJson(context, json, "role_name");
             addKeyToJson(context, json, "is_simulator");
 
        } catch (JSONException e) {
             Log.e("egmc","e.printStackTrace ",e);
        }
        return json;
    }
   private void addKeyToJson(Context context, JSONObject json, String key) throws JSONException {
        String value = SDKInfoCache.getInstance().getValueByCache(context, key);
         Logger.d(key + " =  " + value);
        // Null or empty values are skipped rather than sent as empty strings, so the key is simply
        // absent from the event.
        if(!TextUtils.isEmpty(value)){
            json.put(key, value);
        }else {
            Logger.e("key = " + key + " value = " + value +"  is empty, skip put the " + key);
        }
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getDataType() {
        // Both identifiers return null and are not used by ThinkingAnalytics.
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
