/*
 * Static Android logging helper: each level method passes its level code to logFilter, which stops
 * all output while the debug flag is off, logs a fixed placeholder for null or empty messages, and
 * splits long messages into chunks that log writes one by one. The two static flags are shared by
 * every call and can be changed at any time through the setters. With the print-all flag on, each
 * chunk is written twice, once under the fixed tag and once under the caller's tag.
 */
package com.valtavo.startobj.util.log;

import android.text.TextUtils;
import android.util.Log;

public class SOLogUtil {
    private static final String TAG = "XP_SDK";
    /**
     * Chunk size in characters: an 8000-character message goes out as chunks of 3900, 3900 and
     * 200.
     */
    private static final int MAX_LENGTH = 3900;

    private static final int V = 0x0;
    private static final int D = 0x1;
    private static final int I = 0x2;
    private static final int W = 0x3;
    private static final int E = 0x4;

    /**
     * Checked on every call, so switching it off silences every later call before any splitting
     * happens.
     */
    private static boolean mDebug = true;

    /**
     * When true, log also writes each chunk under TAG, in addition to the caller's tag.
     */
    private static boolean mPrintAll = true;

    /**
     * verbose
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        logFilter(V, tag, msg);
    }

    /**
     * debug
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        logFilter(D, tag, msg);
    }

    /**
     * info
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        logFilter(I, tag, msg);
    }

    /**
     * warn
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        logFilter(W, tag, msg);
    }

    /**
     * error
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        logFilter(E, tag, msg);
    }

    private static void logFilter(int type, String tag, String msg) {
        if (!mDebug) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            log(type, tag, "log信息为空");
            return;
        }
        int length = msg.length();
        if (length > MAX_LENGTH) {
            // Each pass logs the first MAX_LENGTH characters and keeps the rest; the loop ends
            // with a non-empty remainder of at most MAX_LENGTH characters, which is logged after
            // it.
            while (msg.length() > MAX_LENGTH) {
                String s = msg.substring(0, MAX_LENGTH);
                msg = msg.substring(MAX_LENGTH);
                log(type, tag, s);
            }
            log(type, tag, msg);
        } else {
            log(type, tag, msg);
        }
    }

    private static void log(int type, String tag, String msg) {
        // A type outside 0 to 4 matches no case, so nothing is logged.
        switch (type) {
            case V:
                if (mPrintAll) {
                    Log.v(TAG, msg);
                }
                Log.v(tag, msg);
                break;
            case D:
                if (mPrintAll) {
                    Log.d(TAG, msg);
                }
                Log.d(tag, msg);
                break;
            case I:
                if (mPrintAll) {
                    Log.i(TAG, msg);
                }
                Log.i(tag, msg);
                break;
            case W:
                if (mPrintAll) {
                    Log.w(TAG, msg);
                }
                Log.w(tag, msg);
                break;
            case E:
                if (mPrintAll) {
                    Log.e(TAG, msg);
                }
                Log.e(tag, msg);
                break;
        }
    }

    /**
     * 设置是否输出日志
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void setPrintAll(boolean printAll) {
        mPrintAll = printAll;
    }
}
