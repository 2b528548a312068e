package com.soldetix.utils;

import android.content.Context;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * The plug-in's name for GetResUtils (resources by name in the app package), plus the red-packet
 * images.
 */
public class ResUtil extends GetResUtils {
    public static int getDragonImageWithRedPackage(Context context, String imageName) {
        return getDrawableId(context, imageName);
    }
}
