/*
 * Shows text as a centered toast, building a new layout and text view on each call while reusing
 * one shared Toast object. init must run first, because every other method uses the context it
 * stores. showShort and showLong differ only in duration. Calls that arrive within 200 ms of the
 * last toast that went through are dropped. releaseToast cancels and clears the shared toast, so
 * the next show creates a new one.
 */
package com.valtavo.startobj.util.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

public class SOToastUtil {
    private static final String TAG = "SOToastUtil";
    private static Context context;
    private static long currentTime;

    private static Toast toast;

    private static void show(String text, boolean isLong) {
        // A null text still shows an empty long toast, made apart from the shared toast and before
        // the 200 ms check.
        if (text == null) {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            return;
        }

        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The timestamp changes only when a toast goes through: after a toast at t=0, a call at
        // t=100 is dropped and a call at t=200 is shown.
        if ((System.currentTimeMillis() - currentTime) < 200) {
            return;
        }
        currentTime = System.currentTimeMillis();

        if (SOToastUtil.toast == null) {
            SOToastUtil.toast = Toast.makeText(context, "", isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        // The duration is set on every call, since the shared toast may have been created by the
        // other variant.
        SOToastUtil.toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);


        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setAlpha(0.8f);
        parentLayout.setBackgroundResource(XiPuUtil.selectFindRes(context, "drawable", "xp_toast_show"));
        // Padding and text size come from SODensityUtil.fromPxWidth with base values 20 and 10;
        // the text size uses COMPLEX_UNIT_PX, so its result is taken as raw pixels.
        parentLayout.setPadding(SODensityUtil.fromPxWidth(context, 20), SODensityUtil.fromPxWidth(context, 10),
                SODensityUtil.fromPxWidth(context, 20), SODensityUtil.fromPxWidth(context, 10));

        TextView messageTV = new TextView(context);
        messageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(context, 20));
        messageTV.setTextColor(Color.parseColor("#FFFFFF"));
        messageTV.setText(text);

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        parentLayout.addView(messageTV, messageParams);

        SOToastUtil.toast.setView(parentLayout);
        SOToastUtil.toast.setGravity(Gravity.CENTER, 0, 0);
        SOToastUtil.toast.show();
    }

    public static void init(Context context) {
        // Stores the application context rather than the one passed in; later show calls depend on
        // this having run.
        SOToastUtil.context = context.getApplicationContext();
    }

    public static void showShort(String text) {
        show(text, false);
    }

    public static void showLong(String text) {
        show(text, true);
    }

    /**
     * Toast置空，在不用时调用，防止内存泄漏
     */
    public static void releaseToast() {
        // Does nothing when no toast exists; afterwards, the next show creates a fresh toast.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }


}
