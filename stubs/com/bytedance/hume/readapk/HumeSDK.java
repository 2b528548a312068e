// Stand-in for ByteDance's Hume channel reader (not served): reads the channel from the comment of the app's own APK file.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

public class HumeSDK {

    /**
     * The APK's zip comment, trimmed; null when the APK can't be read or has none.
     */
    public static String getChannel(Context context) {
        String channel = null;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            channel = comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            Log.i("HumeSDK", "no channel: " + e);
        }
        Log.i("HumeSDK", "getChannel " + channel);
        return channel;
    }

    /** The version of this stand-in. */
    public static String getVersion() {
        return "standin-1";
    }
}
