package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent GDT user-action SDK (not served by any registry; ad services are not rebuilt). It
 * sends nothing: each action is written to the log under the tag "GDTAction".
 */
public class GDTAction {

    public static void init(Context context, String userActionSetId, String secretKey) {
        Log.i("GDTAction", "init " + userActionSetId);
    }

    public static void logAction(String action) {
        Log.i("GDTAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i("GDTAction", action + " " + params);
    }
}
