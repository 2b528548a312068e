/*
 * Sends login and init start events to Aliyun SLS through AliSLS, and fetches an SLS token from
 * the login server. fetchSlsTokenBlocking builds a signed URL and calls fetchSlsTokenAsync, which
 * on a new thread POSTs an encrypted empty JSON object through postBytes and decrypts the reply.
 * It then hands a string to a callback that stores it in the static slsToken and counts down the
 * caller's latch, which the calling thread waits on before returning the stored value.
 */
package com.torrevan.logic.util;

import android.content.Context;
import android.util.Log;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.logic.net.SdkApi;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SlsReporter {

    private static String slsToken ;

     /**
      * urlType must match a path exactly, trailing "?" included; for example
      * "/login/user/login/visitor?" sends a login event with login_type "guest",
      * "/login/user/init?" sends an init event with an empty map, and any other value only logs.
      */
     public static void reportLoginStart(Context context, String urlType){
         if("/login/user/login/onekey?".equals(urlType) || "/login/user/login/customer?".equals(urlType) ||
                 "/login/user/login/visitor?".equals(urlType) || "/login/user/login/mobile?".equals(urlType)||
                 "/login/user/login/wechat?".equals(urlType) || "/login/user/login/qq?".equals(urlType)){
             HashMap<String, Object> map = new HashMap<>();
             map.put("login_type", loginTypeName(urlType));
             AliSLS.aliYunSls_loginServerStart(context, map);
         }
         else if("/login/user/init?".equals(urlType)){
             HashMap<String, Object> map = new HashMap<>();
             AliSLS.aliYunSls_initServerStart(context, map);
         }else{
             Log.i("EDF","can't find urlType , report nothing");
         }
    }

    /**
     * Unmatched paths give "unknow". Because this is a string switch, a null urlType throws
     * NullPointerException.
     */
    public static String loginTypeName(String urlType){
         String loginType = "unknow";
         switch (urlType){
             case "/login/user/login/onekey?":
                 loginType = "onekey";
                 break;
             case "/login/user/login/visitor?":
                 loginType = "guest";
                 break;
             case "/login/user/login/customer?":
                 loginType = "account";
                 break;
             case "/login/user/login/mobile?":
                 loginType = "phone";
                 break;
             case "/login/user/login/wechat?":
                 loginType = "wechat";
                 break;
             case "/login/user/login/qq?":
                 loginType = "qq";
                 break;
        }
        return loginType;
    }

    /**
     * Blocks the calling thread until the callback counts the latch down once, so with a latch
     * count of 1 it returns right after the reply is handled. It must not run on a thread the
     * callback depends on.
     */
    public static String fetchSlsTokenBlocking(Context context, final CountDownLatch latch){
        Log.i("EDF","getAliyunSLSToken start ");

        // When debugging is on, requests go to the fixed test host instead of ApiUrls.domain; the
        // signed query from SdkApi follows the "?".
        String url = (DebugHelper.getInstance().isDebugOn()?"https://sdktest.cmge.com":ApiUrls.domain)+"/login/other/slsToken?"+SdkApi.getInstance().getSignedQuery();
        SlsReporter.fetchSlsTokenAsync(context,url,new StringCallback(){

            @Override
            public void onResult(String str) {
                Log.i("EDF","SLStoken received, length = "+(str == null ? 0 : str.length()));
                // Holds the body's "data" only when the response code is 200. Otherwise it holds
                // the whole response JSON, so the returned value may be an error body, or null
                // when the request fails.
                slsToken = str;
                latch.countDown();
            }
        });

        try {
            // If the wait is interrupted, the method returns at once with whatever slsToken last
            // held, which may be an earlier fetch's value or null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return slsToken;
    }



    /**
     * The callback runs on the new worker thread, not on the caller's thread. An exception in
     * posting, decryption or JSON parsing, including a null result from postBytes, leads to
     * onResult(null).
     */
    public static void fetchSlsTokenAsync(final Context context, final String url, final StringCallback callback) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] resultBytes = SlsReporter.postBytes(context, url, SE.DO_ENCRYPT("{}"));

                    Log.d("EDF","sls url = "+url);

                    String result = SE.DO_DECRYPT(resultBytes);
                    Log.d("EDF","resultstr length =  "+(result == null ? 0 : result.length()));

                    JSONObject resJson = new JSONObject(result);
                    // optInt returns 0 when "code" is absent, so such a body counts as an error
                    // and is passed on whole.
                    if(resJson.optInt("code") == 200){
                        callback.onResult(resJson.optString("data"));
                    }else{
                        callback.onResult(resJson.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        });

        thread.start();

    }


    /**
     * Each attempt opens a fresh connection and writes the whole body. It returns the response
     * bytes on a 200, and null on an exception, an interrupted sleep or a repeated failure.
     */
    public static byte[] postBytes(Context context,String uri, byte[] bytes) {
        HttpURLConnection conn = null;
        // There are at most two attempts, 2 s apart; the second non-200 returns null.
        int count = 0;
        try {
            while (true) {
                URL url = new URL(uri);

                conn = (HttpURLConnection) url.openConnection();
                Log.i("EDF","connection =  "+conn.toString());
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Charset", "utf-8");

                Log.i("EDF","isGrayVersion ConstantUtils.isGrayVersion = "+ ConstantUtils.isGrayVersion);
                boolean grayVersion = SharedPreferencesUtils.getBooleanValueFromXML(context, "edfdeviceids", "grayversion");
                Log.i("EDF","isGrayVersion Global.isCheck = "+ grayVersion);
                // The header is "true" when either the "grayversion" preference in "edfdeviceids"
                // or ConstantUtils.isGrayVersion is set, and "false" otherwise.
                conn.setRequestProperty("Gray-Version",String.valueOf(grayVersion || ConstantUtils.isGrayVersion));

                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(bytes);
                out.flush();

                out.close();

                if (conn.getResponseCode() == 200) {
                    return readAll(conn.getInputStream());
                }
                Log.e("LYSDK", "post connection failed. code:" + conn.getResponseCode());
                if (++count == 2) {
                    return null;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the connection from the latest attempt is still referenced here, so that is the
            // one disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    /**
     * Copies the stream in 100-byte chunks and stops when a read returns 0 or -1. The stream is
     * left open for the caller.
     */
    public static final byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int len;
        while ((len = in.read(buf, 0, buf.length)) > 0) {
            byteArrayOutputStream.write(buf, 0 , len);
        }
        return byteArrayOutputStream.toByteArray();
    }

}
