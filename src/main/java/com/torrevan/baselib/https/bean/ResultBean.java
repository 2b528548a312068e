package com.torrevan.baselib.https.bean;

/**
 * Envelope of every server answer: {"code":..,"msg":..,"data":..}. HttpManager routes on code;
 * beans of answers without a code (e.g. third-party GETs) extend it and keep code 0.
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
