package com.gism.sdk.callback;

/** Stand-in for the UC Gism SDK (not served by any registry): where it hands the OAID. */
public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
