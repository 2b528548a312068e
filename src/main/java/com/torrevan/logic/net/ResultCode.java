package com.torrevan.logic.net;

/**
 * Title  ：网络请求的响应状态码
 */
public class ResultCode
{
    //请求成功
    public static final String SUCCESS_CODE = "200";
    //请求失败/异常
    public static final String FAILURE_CODE = "400";
}
