package com.tormerel.jtlyanalyticsV2.utils;

public class ClassUtil {

    /**
     * Returns null when the class can't be loaded, so callers use it to test whether an optional
     * SDK is bundled.
     */
    public static Class<?> getClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
