// Stand-in for the host framework's array helper (com.ly.sdk is served by no registry).
package com.ly.sdk.utils;

public class Arrays {
    public static boolean contain(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (v != null && v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
