package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu OCPC action SDK (not served by any registry; ad services are not rebuilt). It sends
 * nothing: each action is written to the log under the tag "BaiduAction".
 */
public class BaiduAction {

    public static void init(Context context, long userActionSetId, String secretKey) {
        Log.i("BaiduAction", "init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrintLog(boolean printLog) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void logAction(String action) {
        Log.i("BaiduAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i("BaiduAction", action + " " + params);
    }
}
