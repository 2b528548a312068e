package com.torrevan.plugin.utils;

import com.torrevan.baselib.log.LogUtils;

/**
 * Debug output of the plug-in code, at error level so it stands out.
 */
public class Logger {

    public static void print_red(String msg) {
        LogUtils.e("Plugin", msg);
    }
}
