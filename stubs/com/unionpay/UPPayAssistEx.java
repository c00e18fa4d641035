package com.unionpay;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UnionPay SDK (not served by any registry; billing is not rebuilt). No UnionPay wallet is
 * installed here, so no payment can start: startPay answers PLUGIN_NOT_FOUND and pays nothing.
 */
public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.i("UPPayAssistEx", "startPay " + tn + ": no wallet installed");
        return PLUGIN_NOT_FOUND;
    }

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    public static void installUPPayPlugin(Context context) {
        Log.i("UPPayAssistEx", "installUPPayPlugin: no wallet to install here");
    }
}
