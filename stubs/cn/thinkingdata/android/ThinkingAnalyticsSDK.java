// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android): records each call with its values in EVENTS and the log; sends nothing.
package cn.thinkingdata.android;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    /** What the SDK was given, one line a call: the call or event name, then its values. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private final TDConfig config;
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    static void record(String line) {
        EVENTS.add(line);
        Log.i("ThinkingAnalyticsSDK", line);
    }

    /** One instance per config name. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.name);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.name, sdk);
            record("sharedInstance " + config);
        }
        return sdk;
    }

    public void logout() {
        accountId = null;
        record("logout");
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
        record("identify " + distinctId);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        record("login " + accountId);
    }

    /**
     * An unset firstCheckId is recorded here as null, while the ThinkingData SDK falls back to the
     * device id for a first-time event with no check id set.
     */
    public void track(TDFirstEvent event) {
        record("track_first " + event.eventName + " firstCheckId=" + event.firstCheckId + " " + event.properties
                + " distinct_id=" + distinctId + " account_id=" + accountId + " to " + config.serverUrl);
    }

    public void track(String eventName, JSONObject properties) {
        record("track " + eventName + " " + properties
                + " distinct_id=" + distinctId + " account_id=" + accountId + " to " + config.serverUrl);
    }

    public void user_add(JSONObject properties) {
        record("user_add " + properties);
    }

    public void user_set(JSONObject properties) {
        record("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce " + properties);
    }
}
