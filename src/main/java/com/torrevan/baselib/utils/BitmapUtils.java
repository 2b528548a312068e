/*
 * Shows one bitmap, looked up by URL, in two image views. It tries the shared memory cache first,
 * then the local cache, then the network. Each instance owns its local cache and hands it,
 * together with the memory-cache singleton, to its network helper.
 */
package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

/**
 * 请求图片的工具类
 * 先判断缓存
 */
public class BitmapUtils {
    private NetCacheBitmapUtils mNetCacheUtils;
    private LocalCacheBitmapUtils mLocalCacheUtils;

    public BitmapUtils() {
        mLocalCacheUtils = new LocalCacheBitmapUtils();
        mNetCacheUtils = new NetCacheBitmapUtils(mLocalCacheUtils, MemoryCacheBitmapUtils.getInstance());
    }

    //展示图片的功能
    public void display(ImageView ivArrow, ImageView ivIcon, String url) {
        Bitmap bitmap;
        //先从内存中获取图片
        if ((bitmap = MemoryCacheBitmapUtils.getInstance().getBitmapFromMemory(url)) != null) {
            ivArrow.setImageBitmap(bitmap);
            ivIcon.setImageBitmap(bitmap);
            LogUtils.i("EDF", "从内存中获取icon成功...");
            return;
        }
        //再从本地缓存中获取
        if ((bitmap = mLocalCacheUtils.getBitmapFromLocal(url)) != null) {
            ivArrow.setImageBitmap(bitmap);
            ivIcon.setImageBitmap(bitmap);
            LogUtils.i("EDF", "从本地缓存获取icon成功...");
            //设置在内存中
            MemoryCacheBitmapUtils.getInstance().setBitmapToMemory(url, bitmap);
            return;
        }
        //网络获取
        mNetCacheUtils.getBitmapFromNet(ivArrow, ivIcon, url);
    }
}
