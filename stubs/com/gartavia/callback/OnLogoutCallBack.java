package com.gartavia.callback;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): a callback the container takes and does not call. */
public interface OnLogoutCallBack {
}
