// Stand-in for VasDolly's channel reader (not served): reads the channel from the comment of the app's own APK file.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    /**
     * The APK's zip comment, trimmed; null when the APK can't be read or has none.
     */
    public static String getChannel(Context context) {
        String channel = null;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            channel = comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            Log.i("VasDolly", "no channel: " + e);
        }
        Log.i("VasDolly", "getChannel " + channel);
        return channel;
    }
}
