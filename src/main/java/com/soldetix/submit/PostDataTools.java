/*
 * Sends a form-encoded body as UTF-8 in a POST request and returns the response text, or null. The
 * one static method is synchronized on the class, so callers run one at a time, and each waits for
 * any request already running, including its retry pause. A call makes at most two attempts. An
 * exception or a non-200 status counts as a failure and closes the connection. After the first
 * failure the method pauses 2 seconds and tries once more, then gives up with null.
 */
package com.soldetix.submit;

import com.ly.sdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostDataTools {

    /*发送Post请求，失败时最多尝试两次*/
    public static synchronized String doRequestImpl(String strUrl, String data) {
        // A null, empty or whitespace-only URL or body returns null at once, with no network call.
        if (strUrl == null || strUrl.trim().equals("") || data == null || data.trim().equals("")) {
            return null;
        }

        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        // Counts failed attempts across passes of the loop. It starts at zero on each call.
        int failedCount = 0;
        while (true) {
            try {
                URL url = new URL(strUrl);


                conn = (HttpURLConnection) url.openConnection();

                Log.i("LYSDK", url.getHost());
                Log.i("LYSDK", url.getPath());

                // 设置请求的方式
                conn.setRequestMethod("POST");
                // 设置请求的超时时间
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);

                // 设置POST请求时候必须要添加的
                // setDoOutput(true)表示android程序向服务器端发送数据,
                // setDoInput(true)表示android程序向从服务器端读取数据.
                conn.setDoOutput(true); // 需要输出
                conn.setDoInput(true);  // 需要输入

                // 设置Content-Type

                conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");

                Log.i("LYSDK", conn.toString());

                // 上传数据
                os = conn.getOutputStream(); // 获取输出流
                os.write(data.getBytes("utf-8"));
                os.flush();

                os.close();

                Log.i("LYSDK", "getResponseCode：" + conn.getResponseCode());

                // Only status 200 produces a result. Any other status falls through to the failure
                // count below, so a 500 on both attempts ends in null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String line;
                    // readLine drops line terminators, so a reply of "a\nb" is returned as "ab".
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    // Returning here still runs the finally block, which disconnects the
                    // connection.
                    return sb.toString();
                }

                conn.disconnect(); // 将Http连接关闭掉

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            /* 连接失败 */
            failedCount++;
            // The first failure leaves the count at 1, so the loop retries. The second makes it 2
            // and the call returns null.
            if (failedCount == 2) {
                return null;
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt during the pause abandons the retry and returns null.
                return null;
            }
        }
    }

}
