package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the ByteDance Hume SDK (not served by any registry), which reads a channel written into the
 * APK's signing block. No APK is signed here, so there is no such channel: it answers "".
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
