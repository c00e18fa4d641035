package com.gartavia.juhesdk;

import android.app.Activity;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): the host keeps the game's current activity, which the host's game sets. */
public class JuHeSdk {
    private static final JuHeSdk INSTANCE = new JuHeSdk();
    private Activity currentActivity;

    public static JuHeSdk getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
