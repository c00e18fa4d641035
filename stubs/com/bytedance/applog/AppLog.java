package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance AppLog SDK (not served by any registry; ad services are not rebuilt). It sends
 * nothing: each event is written to the log under the tag "AppLog" and to the configured logger.
 */
public class AppLog {
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init aid=" + config.aid + " channel=" + config.channel);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    static void log(String msg) {
        Log.i("AppLog", msg);
        if (sConfig != null && sConfig.logger != null) {
            sConfig.logger.log(msg, null);
        }
    }
}
