package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * One HTTP request as HttpManager sends it. URL, headers and body stay mutable, since the host
 * failover, the gray header and the captcha retry rewrite them before a resend.
 */
public class Request {

    public enum RequestType {
        GET, DELETE, POST, PUT,
        /** POST with a plain (unencrypted) body. */
        UPOST
    }

    private String url;
    private String body;
    private Map<String, String> headers;
    private RequestType method = RequestType.GET;
    private boolean notShowLoading;
    private boolean sent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public RequestType getMethod() {
        return method;
    }

    public boolean isNotShowLoading() {
        return notShowLoading;
    }

    /** Set once the body bytes are written, so a later timeout still counts as sent. */
    public void markSent() {
        sent = true;
    }

    public static class Builder {
        private final Request request = new Request();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        /** HttpManager takes the context as its own argument; kept for the callers' chain. */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setParams(String body) {
            request.body = body;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setRequestType(RequestType type) {
            request.method = type;
            return this;
        }

        /** HttpManager takes the callback as its own argument; kept for the callers' chain. */
        public Builder setCallback(GsonCallback callback) {
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            request.notShowLoading = notShowLoading;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
