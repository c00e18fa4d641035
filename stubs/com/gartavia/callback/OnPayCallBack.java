package com.gartavia.callback;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): a channel's pay result. */
public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String msg, String extra);
}
