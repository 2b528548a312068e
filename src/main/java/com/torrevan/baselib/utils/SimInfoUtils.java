/*
 * Gathers IMEI (device id) and IMSI (subscriber id) values for a possibly multi-SIM device. It
 * queries TelephonyManager under several service names and then through three reflective, vendor
 * or hidden API paths. Every candidate is filtered by validNumber and the results are merged
 * without duplicates. The helpers return null or empty when the context is null, READ_PHONE_STATE
 * is not granted, a class, field or method is missing, or any call throws, so callers simply get
 * fewer numbers. It also reads the SIM operator code and the network operator name.
 */
package com.torrevan.baselib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimInfoUtils {
    /**
     * Selects which identifier the per-vendor helpers fetch. Any other value makes them yield no
     * numbers.
     */
    private static final int SIM_INFO_TYPE_IMEI = 0;
    private static final int SIM_INFO_TYPE_IMSI = 1;
    private static final String SPREAD_DOUBLE_SIM_SERVICE_NAME = "SpreadDoubleSim";
    /**
     * Each name is passed to getSystemService. Names a device does not register give null, and
     * that name is skipped.
     */
    private static String[] mServiceNames = new String[] { "phone",
            "phone1", "phone2", SPREAD_DOUBLE_SIM_SERVICE_NAME  };

    /**
     * Returns null when the context is null, READ_PHONE_STATE is not granted, or the service is
     * not a TelephonyManager. Every caller treats null as "no data".
     */
    private static TelephonyManager getTelephonyManager(Context context) {

        if (null == context) {
            return null;
        }
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Object serviceObject = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (serviceObject instanceof TelephonyManager){
            return (TelephonyManager)serviceObject;
        }

        return null;
    }

    /**
     * Same checks as the one-argument version, applied to an arbitrary service name.
     */
    private static TelephonyManager getTelephonyManager(Context context, String serviceName) {

        if (null == context) {
            return null;
        }
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return null;
        }


        Object serviceObject = context.getSystemService(serviceName);
        if (serviceObject instanceof TelephonyManager){
            return (TelephonyManager)serviceObject;
        }

        return null;
    }

    /**
     *
     * Description : get device imei list
     */
    public static List<String> getImeiList(Context context){

        // The map's keys act as a set, so a number reported by several sources appears once. The
        // output order follows HashMap iteration, not discovery order.
        Map<String, String> map = new HashMap<String, String>();
        List<String> list = new ArrayList<String>();

        List<String> numberList = new ArrayList<String>();

        for (String serviceName : mServiceNames) {
            TelephonyManager tm = TelephonyManagerFactory.factory(context, serviceName);
            if( null != tm ){
                // Exceptions from one service's getDeviceId are swallowed so the remaining
                // services and vendor paths still run.
                try {
                    String deviceId = tm.getDeviceId();
                    // Only the trimmed value is validated, but the untrimmed value is stored.
                    if(null != deviceId && validNumber(deviceId.trim())){
                        numberList.add(deviceId);
                    }
                } catch (Exception e) {

                }

            }
        }

        // Qualcomm
        List<String> qualcommNumbers = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        // Null means the Qualcomm path is unavailable or failed. An empty list means it ran but
        // found no valid numbers.
        if (null != qualcommNumbers && qualcommNumbers.size() > 0) {
            numberList.addAll(qualcommNumbers);
        }

        // Mediatek
        List<String> mtkNumbers = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != mtkNumbers && mtkNumbers.size() > 0) {
            numberList.addAll(mtkNumbers);
        }

        // Mediatek
        List<String> secondMtkNumbers = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != secondMtkNumbers && secondMtkNumbers.size() > 0) {
            numberList.addAll(secondMtkNumbers);
        }

        // Android L
        List<String> androidLNumbers = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMEI);
        if (null != androidLNumbers && androidLNumbers.size() > 0) {
            numberList.addAll(androidLNumbers);
        }

        // Re-checks every candidate, including vendor results that were already validated, before
        // deduplicating.
        for (String number : numberList) {
            if (null != number && (validNumber(number.trim())) !=false) {
                map.put(number, "");
            }
        }

        for (String key : map.keySet()) {
            list.add(key);
        }

        return list;
    }

    /**
     *
     * Description : get device imsi list
     */
    public static List<String> getImsiList(Context context){

        Map<String, String> map = new HashMap<String, String>();
        List<String> list = new ArrayList<String>();

        List<String> numberList = new ArrayList<String>();

        // Unlike getImeiList, one try covers everything. Because list is filled only at the end,
        // an exception at any step returns an empty list.
        try{
            for (String serviceName : mServiceNames) {
                TelephonyManager tm = TelephonyManagerFactory.factory(context, serviceName);
                if( null != tm ){
                    String subscriberId = tm.getSubscriberId();
                    if(null != subscriberId && validNumber(subscriberId.trim())){
                        numberList.add(subscriberId);
                    }
                }
            }


            // Qualcomm
            List<String> qualcommNumbers = getQualcommDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != qualcommNumbers && qualcommNumbers.size() > 0) {
                numberList.addAll(qualcommNumbers);
            }

            // Mediatek
            List<String> mtkNumbers = getMtkDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != mtkNumbers && mtkNumbers.size() > 0) {
                numberList.addAll(mtkNumbers);
            }

            List<String> secondMtkNumbers = getMtkSecondDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != secondMtkNumbers && secondMtkNumbers.size() > 0) {
                numberList.addAll(secondMtkNumbers);
            }

            // Android L
            List<String> androidLNumbers = getAndroidLDoubleSimNumber(context, SIM_INFO_TYPE_IMSI);
            if (null != androidLNumbers && androidLNumbers.size() > 0) {
                numberList.addAll(androidLNumbers);
            }


            for (String number : numberList) {
                if (null != number && (validNumber(number.trim())) !=false) {
                    map.put(number, "");
                }
            }

            for (String key : map.keySet()) {
                list.add(key);
            }
        } catch (Exception e) {

        } 

        return list;
    }

    /**
     * Returns true when every character equals the first, for example "000000000000" or
     * "1111111111111". An empty string returns true because the loop never runs, and null returns
     * false.
     */
    private static Boolean validNumberSame(String number){

        if (number == null) {
            return false;
        }
        Boolean isSame = true;
        char comChar = '0';

        if (number.length() > 0) {
            comChar = number.charAt(0);
        }
        for (int i = 0; i < number.length(); i++) {
            char checkChar = number.charAt(i);
            if (comChar != checkChar) {
                isSame = false;
                break;
            }
        }
        return isSame;

    }

    /**
     * A number is valid when it has 11 to 19 characters and not all of them are the same. For
     * example, "356938035643809" has length 15 and mixed digits, so it is valid. "000000000000000"
     * fails the sameness check, and a 10-character value fails the length check. The length is
     * measured before trimming, but sameness is checked after.
     */
    public static Boolean validNumber(String number){
        if (number == null) {
            return false;
        }
        Integer length = number.length();
        if(length > 10 && length < 20){
            Boolean isSame = validNumberSame(number.trim());
            if (!isSame) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getMtkDoubleSimNumber(Context context, int simInfoType){
        try{

            TelephonyManager tm = getTelephonyManager(context);
            if (null == tm){
                return null;
            }

            // The "" defaults fail validNumber, so a slot that never gets a value is dropped.
            String number1 = "", number2 = "";

            Integer GEMINI_SIM_1 = 0;
            Integer GEMINI_SIM_2 = 1;

            // If this hidden class is absent, the outer catch returns null for the whole helper
            // even though slot defaults exist.
            final Class<?> phone = Class.forName("com.android.internal.telephony.Phone");
            try {
                // If either field is missing, both slot indexes fall back to 0 and 1.
                final Field fields1 = phone.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                GEMINI_SIM_1 = (Integer) fields1.get(null);

                final Field fields2 = phone.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                GEMINI_SIM_2 = (Integer) fields2.get(null);
            } catch (Exception e) {
                GEMINI_SIM_1 = 0;
                GEMINI_SIM_2 = 1;
            }

            // An unknown simInfoType leaves the name empty, and getDeclaredMethod then throws. The
            // helper returns null.
            String methodName = "";

            if(simInfoType == SIM_INFO_TYPE_IMEI){
                methodName = "getDeviceIdGemini";
            }else if(simInfoType == SIM_INFO_TYPE_IMSI){
                methodName = "getSubscriberIdGemini";
            }
            // Finds only a method declared on TelephonyManager itself that takes an int. If there
            // is none, the helper returns null.
            Method method = TelephonyManager.class.getDeclaredMethod(methodName, int.class);

            number1 = (String) method.invoke(tm, GEMINI_SIM_1);
            // A null id from either slot makes trim throw. The helper then returns null and
            // discards the other slot as well.
            number1 = number1.trim();
            number2 = (String) method.invoke(tm, GEMINI_SIM_2);
            number2 = number2.trim();

            List<String> list = new ArrayList<String>();
            if(validNumber(number1)){
                list.add(number1);
            }
            if(validNumber(number2)){
                list.add(number2);
            }

            return list;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Gets a separate TelephonyManager per slot through getDefault(int), then reads each slot's id
     * with the ordinary no-argument getters.
     */
    private static List<String> getMtkSecondDoubleSimNumber(Context context, int simInfoType){
        try{

            TelephonyManager tm = getTelephonyManager(context);
            if (null == tm){
                return null;
            }
            String number1 = "", number2 = "";

            Integer GEMINI_SIM_1 = 0;
            Integer GEMINI_SIM_2 = 1;

            final Class<?> phone = Class.forName("com.android.internal.telephony.Phone");
            try {
                final Field fields1 = phone.getField("GEMINI_SIM_1");
                fields1.setAccessible(true);
                GEMINI_SIM_1 = (Integer) fields1.get(null);

                final Field fields2 = phone.getField("GEMINI_SIM_2");
                fields2.setAccessible(true);
                GEMINI_SIM_2 = (Integer) fields2.get(null);
            } catch (Exception e) {
                GEMINI_SIM_1 = 0;
                GEMINI_SIM_2 = 1;
            }

            Method method = TelephonyManager.class.getMethod("getDefault", int.class);
            // 这里的返回值是TelephonyManager类型
            TelephonyManager tm1 = (TelephonyManager)method.invoke(tm, GEMINI_SIM_1);
            TelephonyManager tm2 = (TelephonyManager)method.invoke(tm, GEMINI_SIM_2);

            // This inner catch keeps whatever was assigned before a failure. For example, if
            // tm2.getDeviceId() returns null, number1 is already set and kept, while number2 stays
            // "".
            try {
                if(simInfoType == SIM_INFO_TYPE_IMEI){
                    number1 = tm1.getDeviceId().trim();
                    number2 = tm2.getDeviceId().trim();
                } else if(simInfoType == SIM_INFO_TYPE_IMSI){
                    number1 = tm1.getSubscriberId().trim();
                    number2 = tm2.getSubscriberId().trim();
                } else {
                    // An unknown type gives an empty list here, not null.
                    number1 = "";
                    number2 = "";
                }

            } catch (Exception e) {

            }

            List<String> list = new ArrayList<String>();
            if(validNumber(number1)){
                list.add(number1);
            }
            if(validNumber(number2)){
                list.add(number2);
            }

            return list;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * Description : android L
     */
    private static List<String> getAndroidLDoubleSimNumber(Context context, int simInfoType){
        try{
            TelephonyManager tm = getTelephonyManager(context);
            if (null == tm){
                return null;
            }
            String number1 = "", number2 = "";

            Integer SIM_ID_1 = 0;
            Integer SIM_ID_2 = 1;

            // Looks up SIM_ID_1 and SIM_ID_2 on PhoneConstants. If the class is missing the helper
            // returns null, and if the fields are missing the indexes default to 0 and 1.
            final Class<?> phone = Class.forName("com.android.internal.telephony.PhoneConstants");
            try {
                final Field fields1 = phone.getField("SIM_ID_1");
                fields1.setAccessible(true);
                SIM_ID_1 = (Integer) fields1.get(null);

                final Field fields2 = phone.getField("SIM_ID_2");
                fields2.setAccessible(true);
                SIM_ID_2 = (Integer) fields2.get(null);
            } catch (Exception e) {
                SIM_ID_1 = 0;
                SIM_ID_2 = 1;
            }

            // For an unknown type both numbers stay "", so the result is an empty list.
            if (simInfoType == SIM_INFO_TYPE_IMEI) {
                // Uses TelephonyManager's own per-slot getDeviceId(int) overload. A null result
                // for either slot throws on trim, and the helper returns null.
                Method method_Id = TelephonyManager.class.getDeclaredMethod("getDeviceId",int.class);
                number1 = (String)method_Id.invoke(tm, SIM_ID_1);
                number1 = number1.trim();
                number2 = (String)method_Id.invoke(tm, SIM_ID_2);
                number2 = number2.trim();

            } else if (simInfoType == SIM_INFO_TYPE_IMSI) {
                Method method_Id = TelephonyManager.class.getDeclaredMethod("getSubscriberId",int.class);
                number1 =  (String)method_Id.invoke(tm, SIM_ID_1);
                number1 = number1.trim();
                number2 =  (String)method_Id.invoke(tm, SIM_ID_2);
                number2 = number2.trim();
            }

            List<String> list = new ArrayList<String>();
            if(validNumber(number1)){
                list.add(number1);
            }
            if(validNumber(number2)){
                list.add(number2);
            }
            return list;

        }catch (Exception e) {
            return null;
        }
    }

    /**
     * get Qualcomm reflection  value
     */
    public static List<String> getQualcommDoubleSimNumber(Context context, int simInfoType){

        // Public, unlike the other vendor helpers. It returns null if MSimTelephonyManager is
        // absent or the "phone_msim" service is not registered.
        try{

            final Class<?> msim = Class.forName("android.telephony.MSimTelephonyManager");
            // No READ_PHONE_STATE check is made here. Any resulting exception from the getters is
            // caught and turns into null.
            Object object = context.getSystemService("phone_msim");
            if(null == object){
                return null;
            }

            String number1 = "", number2 = "";
            // The slots are fixed at 0 and 1, with no reflective lookup.
            Integer slot1 = 0, slot2 = 1;

            if (simInfoType == SIM_INFO_TYPE_IMEI){
                Method method = msim.getMethod("getDeviceId", int.class);
                number1 = (String) method.invoke(object, slot1);
                number1 = number1.trim();
                number2 = (String)method.invoke(object, slot2);
                number2 = number2.trim();
            }else if (simInfoType == SIM_INFO_TYPE_IMSI){
                Method method = msim.getMethod("getSubscriberId", int.class);
                number1 = (String)method.invoke(object, slot1);
                number1 = number1.trim();
                number2 = (String) method.invoke(object, slot2);
                number2 = number2.trim();
            }

            List<String> list = new ArrayList<String>();
            if(validNumber(number1)){
                list.add(number1);
            }
            if(validNumber(number2)){
                list.add(number2);
            }
            return list;

        } catch (final Exception e) {
            return null;
        }

    }

    private static class TelephonyManagerFactory {

        /**
         * Wraps the two-argument lookup so any exception is logged and returned as null, letting
         * the service loops continue.
         */
        public static TelephonyManager factory(Context context,
                                               String serviceName) {
            TelephonyManager tm = null;
            try {
                tm = getTelephonyManager(context,
                        serviceName);
            } catch (final Exception e) {

                LogUtils.d("Invoke TelephonyManagerFactory factory fail,"
                        + e.getMessage());
            }
            return tm;
        }

    }

    /**
     *  获取sim卡运营商代码
     * @param context
     * @return sim operator
     */
    public static String getSimOperator(Context context){
        // Returns the SIM operator code, or "" when there is no TelephonyManager or the call
        // throws.
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if(null == tm){
                return "";
            }
            return tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取网络运营商的名字
     * @param context
     * @return network operator name
     */
    public static String getNetworkOperatorName(Context context){
        // Returns the network operator name, or "" when there is no TelephonyManager or the call
        // throws.
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if(null == tm){
                return "";
            }
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
}
