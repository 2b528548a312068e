/*
 * Sends HTTP requests described by a Request over HttpURLConnection and returns the response body
 * as a string. postEncrypted and post write a body, while get sends none. All three open their
 * connection through openConnection or openPostConnection and read the response with readBytes. A
 * too-many-requests status, any other non-200 status, or a socket timeout becomes a small JSON
 * string built by errorJson, while other failures are only logged or printed and yield null, so
 * callers must handle null as well as both JSON shapes. Each call opens its own connection and no
 * state is shared.
 */
package com.torrevan.baselib.https.base;

import android.util.Log;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.HttpException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.https.status.HttpStatus;
import com.torrevan.baselib.utils.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpExecutor {

    /**
     * Encrypts the body with SE.DO_ENCRYPT before sending and passes a 200 response through
     * SE.DO_DECRYPT. Unlike post, the verb comes from request.getMethod() through openConnection
     * rather than being fixed to POST.
     */
    public static String postEncrypted(Request request) {
        OutputStream outStream = null;
        InputStream inStream = null;

        try {
            // The URL object is discarded; building it makes a malformed URL throw
            // MalformedURLException before anything is logged or opened, and the method then
            // returns null.
            new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getBody());
            HttpURLConnection conn = openConnection(request);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            outStream = conn.getOutputStream();
            outStream.write(SE.DO_ENCRYPT(request.getBody()));
            // markSent runs after the bytes are written but before flush, so the request is marked
            // even if flushing or reading the response later fails.
            request.markSent();
            outStream.flush();
            outStream.close();
            // getResponseCode waits for the status line, so it comes after the output stream is
            // closed and the whole body has gone out.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
            } else if (responseCode == HttpStatus.HTTP_TOO_MANY_REQUESTS){
                inStream = conn.getErrorStream();
                String errorBody = new String(readBytes(inStream));
                JSONObject object = new JSONObject(errorBody);
                int  errorCode = object.optInt("code");
                String errorMsg = object.optString("message");
                inStream.close();
                return errorJson(errorCode,errorMsg);
            }else {
                // Any other status, for example 500, becomes {"code": API_SYSTEM_ERROR, "msg":
                // "http status 500"} without the body being read.
                return errorJson(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
            }

            // Read and decrypt the result, and close the stream
            String rep = SE.DO_DECRYPT(readBytes(inStream));
            inStream.close();
            LogUtils.i("EDF_SDK", "POST HttpResult：" + rep);
            return rep;
        } catch (SocketTimeoutException e) {
            Log.e("EDF", "timeout==" + e.getMessage());
            return errorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            Log.e("EDF", "ProtocolException==" + e.getMessage());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.e("EDF", "MalformedURLException==" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("EDF", "IOException===" + e.getMessage());
            e.printStackTrace();
        } catch (HttpException e) {
            Log.e("EDF", "AppException==" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e){
            Log.e("EDF", "Exception aaaa==" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (outStream != null) outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same flow as postEncrypted but sends the body unencrypted, always uses POST through
     * openPostConnection, and logs nothing when an exception is caught.
     */
    public static String post(Request request) {
        OutputStream outStream = null;
        InputStream inStream = null;

        try {
            new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getBody());
            HttpURLConnection conn = openPostConnection(request);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            outStream = conn.getOutputStream();
            // getBytes here and new String below use the platform default charset, which on
            // Android is UTF-8, matching the declared content type.
            outStream.write(request.getBody().getBytes());
            request.markSent();
            outStream.flush();
            outStream.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
            } else if (responseCode == HttpStatus.HTTP_TOO_MANY_REQUESTS){
                inStream = conn.getErrorStream();
                String errorBody = new String(readBytes(inStream));
                JSONObject object = new JSONObject(errorBody);
                int  errorCode = object.optInt("code");
                String errorMsg = object.optString("message");
                inStream.close();
                return errorJson(errorCode,errorMsg);
            }else {
                return errorJson(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
            }
            // Read the result into a string, and close the streams
            String rep = new String(readBytes(inStream));
            inStream.close();
            LogUtils.i("EDF_SDK", "POST HttpResult：" + rep);
            return rep;
        } catch (SocketTimeoutException e) {
            return errorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) inStream.close();
                if (outStream != null) outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends no body and relies on openConnection to set the verb from the request; the status is
     * logged before it is checked.
     */
    public static String get(Request request) {
        InputStream inStream = null;
        try {
            new URL(request.getUrl());
            HttpURLConnection conn = openConnection(request);
            int responseCode = conn.getResponseCode();
            LogUtils.i("EDF_SDK", "GET status：" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
            } else if (responseCode == HttpStatus.HTTP_TOO_MANY_REQUESTS){
                inStream = conn.getErrorStream();
                // Same handling as in the POST methods: code and message from the JSON error body
                // are copied into errorJson, and a non-JSON body ends in a null result.
                JSONObject object = new JSONObject(new String(readBytes(inStream)));
                inStream.close();
                return errorJson(object.optInt("code"), object.optString("message"));
            }else {
                return errorJson(ErrorCode.API_SYSTEM_ERROR, "http status " + responseCode);
            }

            // Read the result into a string, and close the streams
            String rep = new String(readBytes(inStream));
            inStream.close();
            LogUtils.i("EDF_SDK", "GET HttpResult：" + rep);
            return rep;

        } catch (SocketTimeoutException e) {
            return errorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "Time Out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Both timeouts are 8000 ms; when either expires a SocketTimeoutException is thrown, which the
     * callers map to HTTP_TIME_OUT_ERROR. Caching is off, so each call goes to the server.
     */
    public static HttpURLConnection openConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        conn.setRequestMethod(request.getMethod().name());
        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addHeaders(conn, request.getHeaders());
        }
        return conn;
    }


    /**
     * Identical to openConnection except that the verb is always POST, whatever
     * request.getMethod() returns.
     */
    public static HttpURLConnection openPostConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        conn.setRequestMethod("POST");
        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addHeaders(conn, request.getHeaders());
        }
        return conn;
    }

    /**
     * addRequestProperty appends rather than replaces, so a header such as Content-Type that
     * appears both here and in the caller is sent with both values.
     */
    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Copies the whole stream into memory in 100-byte chunks; for a 250-byte body the reads return
     * 100, 100, 50, then -1 and the loop stops. An IOException during reading yields null, which
     * makes new String in the callers throw, ending in a null result. The caller still owns and
     * closes the stream.
     */
    public static final byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] bufferBytes = new byte[100];
            int bytesRead;
            while ((bytesRead = inputStream.read(bufferBytes, 0, 100)) > 0)
                byteArrayOutputStream.write(bufferBytes, 0, bytesRead);

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the error result returned to callers with the keys code and msg; if put throws, the
     * object built so far is still returned as a string.
     */
    private static String errorJson(int code, String msg) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("code", code);
            errorObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObject.toString();
    }

}
