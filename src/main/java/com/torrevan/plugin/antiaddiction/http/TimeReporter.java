/*
 * Reports play time by encrypting a JSON string with SE2, posting it through HttpPoster.postBytes
 * on a new thread and decrypting the reply. A reply whose code is 200 passes its data object as a
 * string to onFinish; any other code passes msg to onFailure.
 */
package com.torrevan.plugin.antiaddiction.http;

import com.torrevan.baselib.encrypt.SE2;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;

import org.json.JSONObject;

public class TimeReporter {
    public static void reportTime(final String url, final String json, final GsonCallback callback) {

        // Both callbacks run on this worker thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = HttpPoster.postBytes(url, SE2.DO_ENCRYPT(json));
                    LogUtils.d("EDF","reportTime url = " + url);
                    LogUtils.d("EDF","reportTime Json = " + json);

                    String retStr = SE2.DO_DECRYPT(data);

                    LogUtils.i("EDF", "reportTime result==" + retStr);

                    JSONObject result = new JSONObject(retStr);
                    String errorMsg = result.optString("msg");
                    if (200 == result.optInt("code")) {

                        // A 200 reply with no data object makes optJSONObject return null, and the
                        // toString call then throws into the catch.
                        JSONObject resultData = result.optJSONObject("data");
                        callback.onFinish(resultData.toString());

                    } else {
                        callback.onFailure(errorMsg);
                    }

                } catch (Exception e) {
                    // Any exception, including one thrown from onFinish itself, ends in onFailure
                    // with an empty string.
                    callback.onFailure("");
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
