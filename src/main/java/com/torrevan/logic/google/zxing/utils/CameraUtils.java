/*
 * Probes the camera by opening it and releasing it at once; any exception while opening, including
 * a denied permission, yields false.
 */
package com.torrevan.logic.google.zxing.utils;

import android.hardware.Camera;

import com.torrevan.baselib.log.LogUtils;

public class CameraUtils {

    /**
     * 摄像头能否打开（权限被拒或被占用时打开失败）
     */
    public static boolean isCameraAvailable() {
        try {
            Camera.open().release();
            return true;
        } catch (Exception e) {
            LogUtils.e("camera open fail: " + e);
            return false;
        }
    }
}
