/*
 * Builds a non-cancelable dialog entirely in code: a centered panel sized from the shorter screen
 * side, holding a title, a hint and a confirm button. Styles, drawables and strings are looked up
 * by name through XiPuUtil.selectFindRes, and text sizes, margins and the button height are scaled
 * with SODensityUtil.fromPxWidth. Pressing confirm hands the dialog to the callback's onConfirm;
 * the dialog never dismisses itself, so closing it is up to the callback. show hides the system UI
 * before showing and drops any exception raised along the way.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 如何接入小游戏对话框
 */

public class XiPuMiniGameDialog extends Dialog {


    /**
     * Activity passed to the constructor, used to create every view and to resolve resources by
     * name.
     */
    private Activity mActivity;

    /**
     * May be null, in which case the confirm button does nothing when pressed.
     */
    private XiPuDialogCallback mXiPuDialogCallback;

    private LinearLayout mLayout;

    /**
     * The theme is resolved by the style name "xp_NavigateDialog", the same name the web dialog
     * uses.
     */
    public XiPuMiniGameDialog(@NonNull Activity context, XiPuDialogCallback miniGameDialogCallback) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mActivity = context;
        this.mXiPuDialogCallback = miniGameDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content is the view tree built by initView rather than an inflated layout.
        setContentView(initView());

        // Back presses and outside touches cannot close the dialog, so the confirm callback is the
        // only way out.
        setCancelable(false);
    }

    //主动设置界面ui参数 适配
    private View initView() {
        // Root container filling the window; being clickable, it takes touches that fall outside
        // the panel.
        RelativeLayout rootRelativeLayout = new RelativeLayout(mActivity);
        rootRelativeLayout.setFocusableInTouchMode(false);
        rootRelativeLayout.setFocusable(false);
        rootRelativeLayout.setClickable(true);

        RelativeLayout.LayoutParams rootLayoutParams;

        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_mini_game"));
        mLayout.setOrientation(LinearLayout.VERTICAL);

        int h = SODensityUtil.getScreenHeight(mActivity);
        int w = SODensityUtil.getScreenWidth(mActivity);

        // Both panel sides come from the shorter screen side, so the panel keeps a 5:4 shape in
        // either orientation. For example, 1080x1920 portrait gives w = 1080 and a panel of
        // 810x648 px.
        if (h > w) {
            rootLayoutParams = new RelativeLayout.LayoutParams((int) (w * 0.75), (int) (w * 0.60));
        } else {
            rootLayoutParams = new RelativeLayout.LayoutParams((int) (h * 0.75), (int) (h * 0.60));
        }
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //信息
        TextView titleView = new TextView(mActivity);
        titleView.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_mini_game_title")));
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setIncludeFontPadding(false);
        // Pixel units apply the fromPxWidth result as is, matching the margins computed the same
        // way.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 32));
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 70);
        mLayout.addView(titleView, titleViewParams);


        //描述
        TextView hintView = new TextView(mActivity);
        hintView.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_mini_game_hint")));
        hintView.setTextColor(Color.parseColor("#333333"));
        hintView.setIncludeFontPadding(false);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 23));
        LinearLayout.LayoutParams hintViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintViewParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 32);
        mLayout.addView(hintView, hintViewParams);

        //确认
        TextView confirmView = new TextView(mActivity);
        confirmView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_mini_game_confirm"));
        confirmView.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_mini_game_confirm")));
        confirmView.setTextColor(Color.parseColor("#FFFFFF"));
        confirmView.setIncludeFontPadding(false);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 25));
        confirmView.setGravity(Gravity.CENTER);
        // The button spans the panel width minus two 50-unit side margins, at a scaled height of
        // 66.
        LinearLayout.LayoutParams confirmViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SODensityUtil.fromPxWidth(mActivity, 66));
        confirmViewParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 43);
        confirmViewParams.leftMargin = SODensityUtil.fromPxWidth(mActivity, 50);
        confirmViewParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 50);
        mLayout.addView(confirmView, confirmViewParams);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mXiPuDialogCallback != null) {
                    // Passes the dialog itself so the callback can dismiss it or keep it open.
                    mXiPuDialogCallback.onConfirm(XiPuMiniGameDialog.this);
                }
            }
        });

        // The panel is centered in the root using the params computed from the screen size above.
        rootRelativeLayout.addView(mLayout, rootLayoutParams);

        return rootRelativeLayout;
    }

    @Override
    public void show() {
        try {
            // System UI is hidden before super.show so the window appears without bars. If either
            // call throws, the exception is swallowed and the dialog silently does not appear.
            SystemUiUtils.getInstance().hideSystemUi(this);

            super.show();
        } catch (Exception e) {
        }
    }
}
