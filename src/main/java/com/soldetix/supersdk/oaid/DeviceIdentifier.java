package com.soldetix.supersdk.oaid;

import android.app.Application;
import android.content.Context;

import com.ly.sdk.log.Log;
import com.soldetix.supersdk.oaid.impl.DefaultImpl;

/**
 * Fetches the OAID once from the device's OAID source and keeps it. Until an id is known the OAID
 * is "", never null; a source that fails leaves it "".
 */
public class DeviceIdentifier {
    private static volatile String oaid;
    private static boolean fetching = false;

    public static void register(Application application) {
        fetch();
    }

    public static String getOAID(Context context) {
        fetch();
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
