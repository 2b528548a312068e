package com.torrevan.baselib.https.status;

public class HttpStatus {

    /**
     * Status code (200) indicating the request succeeded normally.
     */
    public static final int HTTP_OK = 200;

    /**
     * Status code (429) indicating the request rate limit reached.
     */
    public static final int HTTP_TOO_MANY_REQUESTS = 429;
}
