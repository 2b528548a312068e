package com.tormerel.jtlyanalyticsV2;

/**
 * User-property operations of ThinkingAnalytics.doPropertiesEvent.
 */
public enum PropertiesType {
    user_add,
    user_set,
    user_setOnce
}
