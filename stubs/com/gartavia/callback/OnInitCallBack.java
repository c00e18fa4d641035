package com.gartavia.callback;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): a channel's init result. */
public interface OnInitCallBack {
    void onInitSuccess(Object result);
}
