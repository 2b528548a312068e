/*
 * Builds the login screen's visual theme and stores it in the static themeEntity field, so each
 * applyTheme call replaces the theme for every reader. Colors are resolved by resource name
 * through GetResUtils with the given context. Icon images and names for the login methods come
 * from the optional map.
 */
package com.torrevan.logic.configs;

import android.content.Context;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.bean.SettingThemeEntity;

import java.util.Map;

/**
 * 登录画面主题配置
 * 保存登录画面的视觉配置（颜色、Logo、图标文字等）
 */
public class LoginThemeConfig {

    // 主题实体
    public static SettingThemeEntity themeEntity;

    /**
     * 应用主题配置
     *
     * @param context    上下文
     * @param hideLogo   是否隐藏Logo
     * @param iconTxtMap 图标文字映射（非空时读取 emailImg/emailName/wechatImg/wechatName/otherImg/otherName）
     */
    public void applyTheme(Context context, boolean hideLogo, Map<String, String> iconTxtMap) {
        // A new entity is created on each call, so any field not set below keeps the entity's own
        // default, including all the icon fields when the map is empty.
        themeEntity = new SettingThemeEntity();
        themeEntity.setBtnColorBg(GetResUtils.getColorId(context, "edf_color_yellow"));
        themeEntity.setBtnFontColor(GetResUtils.getColorId(context, "edf_color_white"));
        themeEntity.setLogoInvisible(hideLogo);
        themeEntity.setTvColor(GetResUtils.getColorId(context, "edf_color_black"));
        themeEntity.setTvOtherColor(GetResUtils.getColorId(context, "edf_color_yellow"));
        // iconTxtMap must not be null because size() is called on it. A key that is absent passes
        // null to its setter.
        if (iconTxtMap.size() > 0) {
            themeEntity.setEmailLoginImg(iconTxtMap.get("emailImg"));
            themeEntity.setEmailLoginName(iconTxtMap.get("emailName"));
            themeEntity.setWechatLoginImg(iconTxtMap.get("wechatImg"));
            themeEntity.setWechatLoginName(iconTxtMap.get("wechatName"));
            themeEntity.setOtherLoginImg(iconTxtMap.get("otherImg"));
            themeEntity.setOtherLoginName(iconTxtMap.get("otherName"));
        }
    }

    /**
     * 预留方法，当前为空实现
     */
    public void reset() {
    }
}
