package com.gartavia.utils;

import android.app.Activity;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): the id the host knows the game's package by: its package name. */
public class JuHeUtils {

    public static String getPackageId(Activity activity) {
        return activity.getPackageName();
    }
}
