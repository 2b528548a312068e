/*
 * Reports app activation once, on first start. reportActivation checks a stored preference flag;
 * reportDelayed then posts a task on the caller's Handler that polls DeviceIdStore for the OAID
 * and reposts itself until an OAID is found or the retry limit is hit, then calls
 * LoginRequests.reportActivation. The OAID, the retry count and the in-progress flag are static
 * and shared by every caller.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;

import java.util.HashMap;

public class ActivationReporter {

    private Activity activity;
    public static String oaid = null;
    public static int retryCount = 0;
    public static boolean reporting = false; // 防并发

    private static volatile ActivationReporter instance = null;

    private ActivationReporter() {

    }

    /**
     * Only the first call stores its Activity; later calls get the same instance and their
     * Activity argument is ignored.
     */
    public static ActivationReporter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ActivationReporter.class) {
                if (instance == null) {
                    instance = new ActivationReporter();
                    instance.activity = activity;
                }
            }
        }
        return instance;
    }

    public void reportActivation(Handler handler) {
        boolean activationReported = SharedPreferencesUtils.getBooleanValueFromXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP");
        if (activationReported) {
            LogUtils.d("ActivationReportTool 不是首次启动，无需上报激活");
            return;
        }
        reportDelayed(handler, false);
    }

    private void reportDelayed(final Handler handler, boolean delay) {
        // Retries come from inside the posted task while reporting is still true, so delay=true
        // lets them pass; only fresh external calls are rejected.
        if (reporting && !delay) {
            LogUtils.i("RepotrTask isRuning");
            return;
        }
        reporting = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // retryCount is never reset in the shown code, so once it has reached 9, a later
                // report uploads after a single fetch, with or without an OAID.
                retryCount++;
                oaid = fetchOaid();

                // 如果拿不到oaid，则等待3秒后再次获取。一共尝试9次。如果9次后还是拿不到，则不再尝试
                if (TextUtils.isEmpty(oaid) && retryCount < 9) {
                    reportDelayed(handler, true);
                } else {
                    uploadActivation();
                    reporting = false;
                }
            }
        }, (delay ? 3 * 1000 : 0));
    }

    private String fetchOaid() {
        HashMap<String, String> ids = DeviceIdStore.getInstance().loadIds();
        // When loadIds returns null, oaid keeps whatever value an earlier fetch stored.
        if (ids != null) {
            oaid = ids.get("MSA_OAID");
        }
        LogUtils.i(retryCount + " oaid = " + oaid);
        return oaid;
    }

    private void uploadActivation() {
        LoginRequests.reportActivation(activity);
    }

}
