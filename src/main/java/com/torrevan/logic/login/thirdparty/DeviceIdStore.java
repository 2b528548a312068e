/*
 * Persists up to three device identifiers in a named SharedPreferences file and reads them back as
 * a map. init stores the Application that both saveIds and loadIds depend on, reports a start
 * event to the analytics helper, and starts a MiitHelper request whose callback here only logs the
 * result. Until init has run, saveIds does nothing and loadIds returns empty strings. The
 * Application reference is static, so it is shared by every instance.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Application;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class DeviceIdStore {
    /**
     * These key strings serve both as preference names in the file and as the keys of the map
     * returned by loadIds.
     */
    public static final String OAID_KEY = "MSA_OAID";
    public static final String VAID_KEY = "MSA_VAID";
    public static final String AAID_KEY = "MSA_AAID";

    private static DeviceIdStore instance = null;
    private static Application application = null;
    private final String prefsName = "edfadeviceids";

    /**
     * Replaced by a new map on each loadIds call, so a map returned earlier is not changed by
     * later loads.
     */
    private HashMap<String, String> idCache = null;

    public DeviceIdStore() {
    }

    /**
     * Synchronized so that two threads making the first call do not each create and return a
     * separate instance.
     */
    public static synchronized DeviceIdStore getInstance() {
        if (instance == null) {
            instance = new DeviceIdStore();
        }
        return instance;
    }

    public static void init(Application app) {
        LogUtils.i("EDF", "OAID init Mitt");
        HashMap<String, Object> mapJson = new HashMap<>();
        mapJson.put("device_method", "oaid");
        AliSLS.aliYunSls_getDeviceInfoStart(app, mapJson);
        // Set before the ID request starts, because saveIds and loadIds both read this static
        // field.
        application = app;

        MiitHelper miitHelper = new MiitHelper(new MiitHelper.IdsCallback() {
            @Override
            public void onIdsReady(String ids) {
                LogUtils.i("EDF", "onIdsValid ids :" + ids);
            }
        });
        miitHelper.getDeviceIds(app, true, true, true);
    }

    public synchronized void saveIds(String oaid, String vaid, String aaid) {
        if (application == null) {
            return;
        }
        // Null or empty values are skipped, so a value stored earlier stays in place instead of
        // being cleared.
        if (!TextUtils.isEmpty(oaid)) {
            SharedPreferencesUtils.saveValueToXML(application, prefsName, OAID_KEY, oaid);
        }
        if (!TextUtils.isEmpty(vaid)) {
            SharedPreferencesUtils.saveValueToXML(application, prefsName, VAID_KEY, vaid);
        }
        if (!TextUtils.isEmpty(aaid)) {
            SharedPreferencesUtils.saveValueToXML(application, prefsName, AAID_KEY, aaid);
        }
    }

    public synchronized HashMap<String, String> loadIds() {
        idCache = new HashMap<>();

        String oaid = "";
        String vaid = "";
        String aaid = "";

        // Without an Application the three values stay as the "" defaults set above, so the map
        // always has all three keys.
        if (application != null) {
            oaid = SharedPreferencesUtils.getStringValueFromXML(application, prefsName, OAID_KEY);
            vaid = SharedPreferencesUtils.getStringValueFromXML(application, prefsName, VAID_KEY);
            aaid = SharedPreferencesUtils.getStringValueFromXML(application, prefsName, AAID_KEY);
        }

        idCache.put(OAID_KEY, oaid);
        idCache.put(VAID_KEY, vaid);
        idCache.put(AAID_KEY, aaid);

        return idCache;
    }
}
