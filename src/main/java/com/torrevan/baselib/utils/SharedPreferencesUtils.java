/*
 * Thin static wrappers over Android SharedPreferences. Each call opens the named file in private
 * mode and reads or writes a single key. Writes go through an editor and commit synchronously.
 * Reads return a fixed default when the key is missing: Integer.MIN_VALUE, an empty string or
 * false.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Description : Get SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String fileName){
        // MODE_PRIVATE limits the file to the calling app. Passing the same fileName to the other
        // methods reaches the same store.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Description : Save String type value to XML
     */
    public static void saveValueToXML(Context context, String fileName, String key, String value){
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the value is on disk. Its boolean success result is dropped, so a
        // failed write goes unnoticed by callers.
        editor.commit();
    }

    /**
     * Description : Save boolean type value to XML
     */
    public static void saveValueToXML(Context context, String fileName, String key, boolean value){
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Description : save int value to XML
     */
    public static void saveIntValueToXML(Context context, String fileName, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // Also a synchronous commit whose result is ignored.
        editor.commit();
    }

    /**
     * Description : get int type value from XML
     */
    public static int getIntValueFromXML(Context context, String fileName, String key){
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // Integer.MIN_VALUE marks a missing key, so a stored Integer.MIN_VALUE cannot be told
        // apart from absence. A key holding another type throws ClassCastException.
        return sharedPreferences.getInt(key, Integer.MIN_VALUE);
    }

    /**
     * Description : get String type value from XML
     */
    public static String getStringValueFromXML(Context context, String fileName, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // A missing key and a stored empty string both return "".
        return sharedPreferences.getString(key, "");
    }

    /**
     * Description : get boolean type value from XML
     */
    public static boolean getBooleanValueFromXML(Context context, String fileName, String key){
        SharedPreferences sharedPreferences = getSharedPreferences(context, fileName);
        // A missing key reads as false, the same as a stored false.
        return sharedPreferences.getBoolean(key, false);
    }
}
