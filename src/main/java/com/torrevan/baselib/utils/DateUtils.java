/*
 * Converts between epoch milliseconds and formatted text with SimpleDateFormat patterns. Each call
 * builds its formatter in the default locale and time zone.
 */
package com.torrevan.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {


    public DateUtils() {

    }

    /**
     * 获取当前时间
     */
    public long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间（自定义格式）
     */
    public static String getCurDate(String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared, since that class is
        // not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        return format.format(date);
    }

    /**
     * 时间戳转换为字符串
     *
     * @return 字符串
     */
    public static String getDateToString(long millSec, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(millSec);
        return format.format(date);
    }

    /**
     * 字符串转换为时间戳
     *
     * @return 时间戳
     */
    public static long getStringToDate(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        // A string that fails to parse is only logged, and the method then returns the current
        // time. A bad input therefore looks the same as now.
        try {
            date = format.parse(time);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date.getTime();
    }

}
