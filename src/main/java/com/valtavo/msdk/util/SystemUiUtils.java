/*
 * Puts an activity's or dialog's window in immersive mode, hiding the status and navigation bars;
 * both public overloads go through one private method.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Hides the status and navigation bars (immersive), as XiPuUtil.hideBottomUIMenu does.
 */
public class SystemUiUtils {
    /**
     * One shared instance, created on first use under the class lock.
     */
    private static SystemUiUtils instance;

    public static synchronized SystemUiUtils getInstance() {
        if (instance == null) {
            instance = new SystemUiUtils();
        }
        return instance;
    }

    public void hideSystemUi(Activity activity) {
        hideSystemUi(activity.getWindow());
    }

    public void hideSystemUi(Dialog dialog) {
        hideSystemUi(dialog.getWindow());
    }

    private void hideSystemUi(Window window) {
        // A null window, such as a dialog without one, is skipped, not failed on.
        if (window == null) {
            return;
        }
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly and then hides them again, so
        // the flags need not be set again after each swipe.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
