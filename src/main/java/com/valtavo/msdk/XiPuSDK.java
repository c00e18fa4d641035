/*
 * Lazily creates one XiPuSDK on the first getInstance call, taking the class lock only while the
 * field is still null. The private constructor blocks construction from other classes.
 */
package com.valtavo.msdk;

public class XiPuSDK extends BXiPuSDK {

    private static XiPuSDK kwSDK;
    private static final String TAG = XiPuSDK.class.getName();

    public static final int SCREEN_FREEDOM = -1;
    public static final int SCREEN_LANDSCAPE = 6;
    public static final int SCREEN_PORTRAIT = 7;

    private XiPuSDK() {
    }

    public static XiPuSDK getInstance() {
        if (kwSDK == null) {
            synchronized (XiPuSDK.class) {
                if (kwSDK == null) {
                    kwSDK = new XiPuSDK();
                }
            }
        }
        return kwSDK;
    }
}
