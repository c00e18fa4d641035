package com.valtavo.startobj.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class SODensityUtil {
    /**
     * Design sizes are given for a screen whose short side is this many pixels wide.
     */
    private static final float DESIGN_WIDTH = 360f;

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales a design-pixel size to the screen, in proportion to its short side.
     */
    public static int fromPxWidth(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
