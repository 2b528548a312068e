/*
 * Looks up resource ids by name at runtime with Resources.getIdentifier in the app's own package,
 * and reads strings and colors through those ids. This lets library code reach layouts, strings
 * and other resources by name without a generated R field. getIdentifier returns 0 when no
 * resource matches, and the string helpers turn that into an empty string.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.util.Log;

public class GetResUtils {
    public static int getLayoutId(Context context, String layoutName) {
        // Pass the bare resource name, such as a layout file name without its extension. The
        // package is always the context's own.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getMipmapId(Context context, String mipmapName) {
        return context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
    }


    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getDimenId(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    public static int getColorId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int getRawId(Context context, String rawName) {
        return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
    }

    public static String getStringFromRes(Context context, int resId) {
        // Id 0 means the lookup failed, and it gives an empty string instead of the exception
        // Context.getString would throw.
        return resId == 0 ? "" : context.getString(resId);
    }

    public static int getColorFromRes(Context context, int resId) {
        // There is no zero check here, so an unknown id throws Resources.NotFoundException.
        return context.getResources().getColor(resId);
    }


    public static String getString(Context context, String key) {
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return resId == 0 ? "" : context.getString(resId);
    }

    public static int getColor(Context context, String key) {
        int resId = context.getResources().getIdentifier(key, "color", context.getPackageName());
        // A missing color is only logged. getColor is still called with 0, which throws
        // Resources.NotFoundException.
        if (0 == resId) {
            Log.w("EDF_SDK", "color value is zero");
        }
        return context.getResources().getColor(resId);
    }
}
