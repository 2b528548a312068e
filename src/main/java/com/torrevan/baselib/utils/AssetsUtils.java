/*
 * Reads .properties files bundled in the app's assets into string maps and answers single settings
 * from them. Every getter goes through getAssetPropConfig, which reopens and parses the file on
 * each call, so nothing is cached between calls. Most getters read ly_developer_config.properties,
 * while isWdGameConfigOb reads WdGameConfig.properties. A missing file or any read error becomes a
 * null map, which each getter turns into null or false.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Asset 目录工具类
 */

public class AssetsUtils {
    /**
     * 获取 asset 目录的配置文件
     *
     * @param context 上下文
     * @param name    资源名称
     * @return 获取配置信息的 map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        try {
            Map<String, String> map;
            Properties properties = new Properties();
            // The reader is UTF-8, so non-ASCII values load intact instead of through the
            // ISO-8859-1 decoding of Properties.load(InputStream). Try-with-resources closes the
            // asset stream even when parsing fails.
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(name), "UTF-8")) {
                properties.load(reader);
            }
            map = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys and values are trimmed. If two keys become equal after trimming, the one
                // the hash-ordered entry set yields first is kept, which is not necessarily the
                // one earlier in the file.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取 channelSortId
     *
     * @param context 上下文
     * @return channelSortId 或 null(没有的话)
     */
    public static String getChannelSortId(Context context) {
        if (context == null) {
            return null;
        }
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            return map.get("channelSortId");
        }
        return null;
    }

    /**
     * 获取灰色版本
     *
     * @param context 上下文
     * @return 灰度 true 灰度版
     */
    @Deprecated
    public static boolean getIsGrayVersion(Context context) {
        if (context == null) {
            return false;
        }
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            // The match is case-sensitive: only the exact text true gives true, so True or TRUE
            // give false.
            return "true".equals(map.get("isGrayVersion"));
        }
        return false;
    }

    /**
     * 获取隐私相关的一些配置
     *
     * @param context 上下文
     * @return 隐私的配置文件 或者 null
     */
    public static Map<String, String> getPrivacyParams(Context context) {
        if (context == null) {
            return null;
        }
        return getAssetPropConfig(context, "ly_developer_config.properties");
    }

    /**
     * 获取 openEdition 的值
     *
     * @param context 上下文
     */
    public static boolean getOpenEdition(Context context) {
        if (context == null) {
            return false;
        }
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            return "true".equals(map.get("openEdition"));
        }
        return false;
    }

    /**
     * 是否这是ob服务器
     *
     * @param context 上下文
     * @return true - ob服务器
     */
    public static boolean isWdGameConfigOb(Context context) {
        Map<String, String> map = getAssetPropConfig(context, "WdGameConfig.properties");
        if (map == null) {
            return false;
        } else {
            return "ob".equals(map.get("MIDLLEURL"));
        }
    }
}
