// Stand-in for the GDT action SDK's game events (not served): records each event with its values in GDTAction.EVENTS and the log.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onPurchase(String orderId, String contentName, String contentId, int contentNumber,
                                  String contentType, String currency, int amount, boolean isSuccess) {
        GDTAction.record("PURCHASE orderId=" + orderId + " contentName=" + contentName + " contentId=" + contentId
                + " number=" + contentNumber + " contentType=" + contentType + " currency=" + currency
                + " amount=" + amount + " success=" + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.record("CREATE_ROLE roleName=" + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("UPDATE_LEVEL level=" + level);
    }
}
