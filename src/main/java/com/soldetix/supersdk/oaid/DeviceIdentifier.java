package com.soldetix.supersdk.oaid;

import android.app.Application;
import android.content.Context;

import com.ly.sdk.log.Log;
import com.soldetix.supersdk.oaid.impl.DefaultImpl;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;

/**
 * Fetches the OAID once from the device's OAID source and keeps it. Until an id is known the OAID
 * is "", never null; while the device's source gives none, the SDK's MSA OAID answers once it has one.
 */
public class DeviceIdentifier {
    private static volatile String oaid;
    private static boolean fetching = false;

    public static void register(Application application) {
        fetch();
    }

    public static String getOAID(Context context) {
        fetch();
        if (oaid == null || oaid.isEmpty()) {
            oaid = DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.OAID_KEY);
        }
        return oaid == null ? "" : oaid;
    }

    private static synchronized void fetch() {
        if (oaid != null || fetching) {
            return;
        }
        fetching = true;
        // No vendor source is known here, so the unknown-vendor one answers.
        IOAID source = new DefaultImpl();
        source.doGet(new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                oaid = result == null ? "" : result;
                fetching = false;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.e("LYSDK", "oaid unavailable: " + error.getMessage());
                oaid = "";
                fetching = false;
            }
        });
    }
}
