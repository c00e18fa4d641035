package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (not served by any registry; billing is not rebuilt). No Alipay is reachable
 * here, so every payment ends as the user cancelling it: resultStatus 6001, nothing paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
