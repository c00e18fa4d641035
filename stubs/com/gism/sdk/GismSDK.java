package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.GismEvent;

/**
 * Stand-in for the UC Gism SDK (not served by any registry; ad services are not rebuilt). It sends nothing:
 * each event is written to the log under the tag "GismSDK". This host has no OAID, so getOaid
 * hands "".
 */
public class GismSDK {

    public static void init(GismConfig config) {
        log("init appID=" + config.appID + " channel=" + config.appChannel);
    }

    public static void getOaid(onOaidGetCallback callback) {
        callback.onOaidGet("");
    }

    public static void debug() {
    }

    public static void onLaunchApp() {
        log("onLaunchApp");
    }

    public static void onExitApp() {
        log("onExitApp");
    }

    public static void onEvent(GismEvent event) {
        log(event.toString());
    }

    private static void log(String msg) {
        Log.i("GismSDK", msg);
    }
}
