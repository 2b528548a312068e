/*
 * Sends blocking HTTP POST requests with a fixed retry policy. postForm sends URL-encoded fields
 * built by buildQueryString and returns the body as text, while postBytes sends a raw body
 * labelled as JSON and returns bytes via readStream. Both retry only on a non-200 status, waiting
 * two seconds between tries and giving up with null after six failed attempts. Any thrown
 * exception ends the call at once with null.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpPoster {
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Returns the response body as text, or null on failure; a null params map posts an empty
     * body.
     */
    public static String postForm(String url, Map<String,String> params) {
        String result = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection conn = null;

        try {
            //建立链接
            int timeReconnect = 0;
            // timeReconnect counts failures within a round, and retry marks that the second round
            // has begun; together they allow two rounds of three attempts.
            Boolean retry = false;

            while (true) {
                String paramsStr = "";
                if (params != null) {
                    paramsStr = buildQueryString(params, "UTF-8");
                }

                URL _url = new URL(url);
                conn = (HttpURLConnection) _url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                //请求方式
                conn.setRequestMethod("POST");
                //设置文件字符集
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Charset", "utf-8");
                // 获取输出流
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                // writeBytes keeps only the low byte of each char, which loses nothing here
                // because URLEncoder output is plain ASCII.
                outStream.writeBytes(paramsStr);
                outStream.flush();
                outStream.close();
                // 服务器返回200为成功
                int code = conn.getResponseCode();
                if (code == 200) {
                    //获得服务器的响应结果
                    inputStreamReader = new InputStreamReader(conn.getInputStream());
                    // The reader decodes with the platform default charset, not the utf-8 named in
                    // the request header.
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuffer stringBuffer = new StringBuffer();
                    String temp = null;
                    // readLine strips line terminators, so a two-line body comes back joined into
                    // one string.
                    while ((temp = bufferedReader.readLine()) != null) {
                        stringBuffer.append(temp);
                    }
                    result = stringBuffer.toString();
                    break;
                } else {// 服务器返回不为200，就休息2s，然后再次请求
                    Log.e("LYSDK", "post connection failed. code:" + conn.getResponseCode());
                    conn.disconnect();
                    timeReconnect++;
                    // Trace: failures 1 and 2 just sleep. Failure 3 pushes the count past 2,
                    // resets it, sets retry and sleeps. Failures 4 and 5 sleep. Failure 6 finds
                    // retry set and returns null without sleeping, so the call has already waited
                    // 10 seconds in all.
                    if (timeReconnect > 2) {
                        if (retry) return null;
                        timeReconnect = 0;
                        retry = true;
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a malformed URL or a failed connect, bypasses the retry loop
            // and yields null.
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding both sides and skipping any
     * entry whose key or value is null or empty; the order follows the map's iteration. Example:
     * a=1, b empty, and c d mapped to x&y give a=1&c+d=x%26y. A map whose entries are all skipped
     * gives an empty string.
     */
    public static String buildQueryString(Map<String,String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = params.keySet();
        for (String key : keys){
            String value = params.get(key);

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                continue;
            }

            key = URLEncoder.encode(key, charset);
            value = URLEncoder.encode(value, charset);

            if (sb.length() > 0){
                sb.append(PARAM_SEPARATOR);
            }

            sb.append(key).append(KEY_VALUE_SEPARATOR).append(value);
        }

        return sb.toString();
    }

    /**
     * Uses the same retry schedule as postForm but writes the buffer as raw bytes with a JSON
     * content type; a null buffer throws inside write and so returns null.
     */
    public static byte[] postBytes(String url, byte[] buffer) {
        byte[] result = null;
        int timeReconnect = 0;
        Boolean retry = false;
        HttpURLConnection conn = null;
        try {
            while (true) {
                try {
                    URL _url = new URL(url);
                    conn = (HttpURLConnection) _url.openConnection();
                    Log.i("LYSDK",conn.toString());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // 设置请求方式
                    conn.setRequestMethod("POST");
                    // 设置文件字符集:
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Charset", "utf-8");
                    // 获取输出流
                    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

                    outStream.write(buffer);
                    outStream.flush();
                    outStream.close();


                    // 服务器返回200为成功
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        result = readStream(is);

                        break;
                    } else {
                        // 服务器返回不为200，就休息2s，然后再次请求
                        Log.e("LYSDK", "post connection failed. code:" + conn.getResponseCode());
                        conn.disconnect();
                        timeReconnect++;
                        if (timeReconnect > 2) {
                            if (retry) return null;
                            timeReconnect = 0;
                            retry = true;
                        }

                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // The catch sits inside the loop here but still returns at once, so exceptions
                    // get no retry.
                    e.printStackTrace();

                    return null;
                }
            }
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
    /**
     * Copies the stream into a byte array in chunks of up to 100 bytes until read reports end of
     * stream; for example, a 250-byte body may arrive as 100, 100 and 50.
     */
    public static final byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = 0;
        while( (len=inStream.read(buffer, 0, 100)) > 0){
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }
}
