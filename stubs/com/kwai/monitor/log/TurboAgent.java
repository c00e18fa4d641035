package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Kuaishou TurboAgent SDK (not served by any registry; ad services are not rebuilt). It sends
 * nothing: each event is written to the log under the tag "TurboAgent".
 */
public class TurboAgent {

    public static void init(TurboConfig config) {
        log("init appId=" + config.appId + " channel=" + config.appChannel + " oaid=" + config.oaidProxy.getOAID());
    }

    public static void onRegister() {
        log("onRegister");
    }

    public static void onAppActive() {
        log("onAppActive");
    }

    public static void onPay(double money) {
        log("onPay " + money);
    }

    public static void onGameCreateRole(String roleName) {
        log("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        log("onGameUpgradeRole " + level);
    }

    public static void onNextDayStay() {
        log("onNextDayStay");
    }

    public static void onPagePause(Activity activity) {
        log("onPagePause");
    }

    public static void onPageResume(Activity activity) {
        log("onPageResume");
    }

    private static void log(String msg) {
        Log.i("TurboAgent", msg);
    }
}
