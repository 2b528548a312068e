/*
 * Downloads a bitmap over HTTP on an AsyncTask and shows it in two ImageViews. It then stores the
 * bitmap in the local and memory caches passed to the constructor. Control goes from
 * getBitmapFromNet to BitmapTask.doInBackground and downLoadBitmap on a worker thread, then to
 * onPostExecute on the main thread, where the views are set and both caches written. Nothing
 * happens after a failed download.
 */
package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetCacheBitmapUtils {
    private LocalCacheBitmapUtils mLocalCacheUtils;
    private MemoryCacheBitmapUtils mMemoryCacheUtils;

    /**
     * Both cache objects are used only in onPostExecute and only after a successful download.
     */
    public NetCacheBitmapUtils(LocalCacheBitmapUtils mLocalCacheUtils, MemoryCacheBitmapUtils mMemoryCacheUtils) {
        this.mLocalCacheUtils = mLocalCacheUtils;
        this.mMemoryCacheUtils = mMemoryCacheUtils;
    }

    public void getBitmapFromNet(ImageView imageView, ImageView imageView2, String url){
        // A new task is needed for each call because an AsyncTask instance can run only once. The
        // argument order must be the main view, the second view and then the URL, because
        // doInBackground casts them by position.
        new BitmapTask().execute(imageView, imageView2, url);
    }

    class BitmapTask extends AsyncTask<Object,Void,Bitmap>{
        private ImageView ivPic,ivHalfPic;
        private String url;
        @Override
        protected Bitmap doInBackground(Object[] params) {

            // An argument of the wrong type throws ClassCastException on the worker thread.
            ivPic = (ImageView) params[0];
            ivHalfPic = (ImageView) params[1];
            url = (String) params[2];
            // The fields are written here on the worker thread and read in onPostExecute, which
            // runs only after this method returns.
            return downLoadBitmap(url);
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null means a non-200 response, an IOException, or a stream that could not be
            // decoded. The views keep their old image and nothing is cached.
            if(bitmap!=null){
                ivPic.setImageBitmap(bitmap);
                ivHalfPic.setImageBitmap(bitmap);
                LogUtils.i("EDF", "从网络中缓存图片成功");
                // Caching happens on the main thread, after both views have been updated.
                mLocalCacheUtils.setBitmapToLocal(url, bitmap);
                mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            }

        }
    }

    private Bitmap downLoadBitmap(String url){
        HttpURLConnection httpURLConnection = null;
        try {
            URL mURL = new URL(url);
            httpURLConnection = (HttpURLConnection) mURL.openConnection();
            // Connect and read each give up after 5000 ms, so a stalled server makes this return
            // null instead of blocking the task indefinitely.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            int code = httpURLConnection.getResponseCode();
            // Any status other than 200 skips decoding and ends in the final return null.
            if(code==HttpURLConnection.HTTP_OK){
                BitmapFactory.Options options = new  BitmapFactory.Options();
                // ARGB_4444 asks for 2 bytes per pixel instead of 4. It is only a preference, and
                // the decoder may pick another config.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                Bitmap bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream(),null,options);
                if (bitmap != null) {
                    // Marks the bitmap as possibly transparent so it is blended when drawn rather
                    // than treated as opaque.
                    bitmap.setHasAlpha(true);
                }
                return bitmap;

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an IOException, so the connection is always
            // released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;

    }
}
