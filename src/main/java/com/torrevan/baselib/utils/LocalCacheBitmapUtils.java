package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Disk tier of the bitmap cache: one PNG per URL (named by its MD5) in the app's cache
 * directory, which Android hands to the VM as java.io.tmpdir.
 */
public class LocalCacheBitmapUtils {

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "edf_bitmaps");

    /**
     * @return the cached bitmap, or null on a miss
     */
    public Bitmap getBitmapFromLocal(String url) {
        File file = new File(dir, MD5Utils.getMd5Str(url));
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, MD5Utils.getMd5Str(url)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
