package com.bytedance.applog;

/** Stand-in for the ByteDance AppLog SDK's game events (not served by any registry): logged by AppLog. */
public class GameReportHelper {

    public static void onEventCreateGameRole(String roleName) {
        AppLog.log("create_gamerole " + roleName);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.log("log_in " + method + " " + success);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level " + level);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " " + success);
    }

    /**
     * Unlike the real SDK, which reports every argument, this stub logs none of type, id, num or
     * channel.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        AppLog.log("purchase " + name + " " + amount + " " + currency + " " + success);
    }
}
