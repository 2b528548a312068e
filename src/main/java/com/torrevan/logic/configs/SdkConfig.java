package com.torrevan.logic.configs;

/**
 * Values every request to the SDK server carries: the Authorization header (the user token after
 * login), the p query parameter, and the user named in the recharge report.
 */
public class SdkConfig {
    public static String authorization = "";
    public static String productId = "";
    public static long userId;
    public static String userAccount = "";
}
