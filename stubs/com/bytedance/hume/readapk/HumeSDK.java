// Stand-in for ByteDance's Hume channel reader (not served): reads the channel from the comment of the app's own APK file, as the VasDolly stand-in does.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class HumeSDK {

    /**
     * The APK's zip comment, trimmed; null when the APK can't be read or has none.
     */
    public static String getChannel(Context context) {
        return ChannelReaderUtil.getChannel(context);
    }

    /** The version of this stand-in. */
    public static String getVersion() {
        return "standin-1";
    }
}
