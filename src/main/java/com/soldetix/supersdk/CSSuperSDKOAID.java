/*
 * Supplies device identifiers to the host SDK through the IOAID interface. oaidInit must run
 * first, because it stores the context that getOaidParams later reads and registers the identifier
 * helper with the application. getOaidParams returns a JSON object such as
 * {"MSA_OAID":"…","MSA_VAID":"","MSA_AAID":""}. Only the OAID entry comes from the helper; the
 * VAID and AAID entries are always empty strings.
 */
package com.soldetix.supersdk;

import android.content.Context;

import com.soldetix.supersdk.oaid.DeviceIdentifier;
import com.ly.sdk.IOAID;
import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class CSSuperSDKOAID implements IOAID {

    private Context mContext = null;

    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static final String AAID = "MSA_AAID";

    public CSSuperSDKOAID() {

    }

    @Override
    public void oaidInit(Context context) {
        Log.d("LYSDK", "initMitt>>>");
        mContext = context;

        DeviceIdentifier.register(LYSDK.getInstance().getApplication());
    }

    @Override
    public String getOaidParams() {
        Log.d("LYSDK", "getOaidParams>>>");
        HashMap<String, String> map = new HashMap<>();
        map.put("MSA_OAID", DeviceIdentifier.getOAID(mContext));
        map.put("MSA_VAID", "");
        map.put("MSA_AAID", "");
        JSONObject json = new JSONObject(map);
        return json.toString();
    }
}
