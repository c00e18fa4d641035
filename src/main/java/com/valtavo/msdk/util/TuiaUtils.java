/*
 * Runs a one-time first-launch step. When ParamUtil.isUseTuia is on, it takes an id from the
 * clipboard, saves it through SPUtil, and asks NetworkUtil to send report type "2".
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valtavo.startobj.util.log.SOLogUtil;

public class TuiaUtils {
    private static final String TAG = TuiaUtils.class.getCanonicalName();
    private static TuiaUtils mInstance;

    public static TuiaUtils getInstance() {
        if (mInstance == null) {
            synchronized (TuiaUtils.class) {
                if (mInstance == null) {
                    mInstance = new TuiaUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 推啊激活
     * @param activity 上下文
     */
    public void tuiaActivate(Activity activity) {
        // Any exception, such as a missing clipboard service, is logged and swallowed.
        try {
            // getIsFirst stays true until setIsFirst runs, and setIsFirst is called before any
            // other step, so this block runs once even if a later step throws.
            if (SPUtil.getIsFirst(activity)) {//首次打开游戏
                SPUtil.setIsFirst(activity);
                if(ParamUtil.isUseTuia()) {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        // Only the first clipboard item is read; a non-text item reads as "null".
                        // Every "tuia=" is removed, so "tuia=abc" stores "abc".
                        String str = String.valueOf(clipData.getItemAt(0).getText());
                        if (str.contains("tuia=")) {
                            // The whole text minus the marker is stored; setTuiaID ignores an
                            // empty result, so clipboard text of exactly "tuia=" saves nothing.
                            SPUtil.setTuiaID(activity, str.replace("tuia=", ""));
                        }
                    }
                    //推啊激活上报
                    NetworkUtil.getInstance().tuiaApi(activity, "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "tuiaActivate() Exception: "+e.getMessage());
        }
    }
}
