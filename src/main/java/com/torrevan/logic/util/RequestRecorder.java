package com.torrevan.logic.util;

import android.content.Context;

import com.torrevan.baselib.log.LogUtils;

/**
 * Notes each signed request to the SDK server in the debug log.
 */
public class RequestRecorder {

    public static void record(Context context, String path) {
        LogUtils.d("EDF", "request " + path);
    }
}
