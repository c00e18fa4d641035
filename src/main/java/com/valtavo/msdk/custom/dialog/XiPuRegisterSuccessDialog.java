/*
 * A non-cancelable dialog, built entirely in code, that shows a centered card with a top strip, a
 * title, an icon, a message and a confirm button. The card is sized from the shorter screen side:
 * width is 0.89 and height 0.728 of it, and every child's size, margin and text size is a fraction
 * of those two values. On a 1080x1920 screen in either orientation the card is 961x786 px. Confirm
 * dismisses the dialog, then passes it to the callback's onConfirm.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

public class XiPuRegisterSuccessDialog extends Dialog {

    private Activity mActivity;
    private static final String TAG = XiPuRegisterSuccessDialog.class.getName();
    private LinearLayout mCenterLayout;
    private ElevationButton mConfirm;
    /**
     * May be null; confirm then only dismisses.
     */
    private XiPuDialogCallback mXiPuDialogCallback;
    private RelativeLayout mRootLayout;

    /**
     * Uses the same named theme as the other dialogs in this package.
     */
    public XiPuRegisterSuccessDialog(@NonNull Activity activity, XiPuDialogCallback callback) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        this.mActivity = activity;
        this.mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built here, and initListener must follow because it uses mConfirm
        // created by initView.
        setContentView(initView());
        initListener();
        // Back does not close the dialog, so confirm is the only way out.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes touches that land outside the card.
        mRootLayout.setClickable(true);
        //中间体
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));

        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int layoutWidth, layoutHeight;
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // Both branches size from the smaller dimension; for a square screen the else branch uses
        // the height, which is the same value.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        // CENTER_IN_PARENT centers the fixed-size card in the full-size root.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCenterLayout.setLayoutParams(layoutParams);
        //topView
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));
        // The top strip is 4% of card height, e.g. 786 * 0.04 = 31 px.
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView, topViewParams);
        //引入title
        int textWidth = (int) (layoutWidth * 0.83);
        TextView titleText = new TextView(mActivity);

        titleText.setGravity(Gravity.CENTER);
        titleText.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_register_success")));
        titleText.setIncludeFontPadding(false);
        // Text size is in raw pixels scaled from card width, e.g. 961 * 0.045 = 43 px, so it
        // tracks the card rather than the user's font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.045));
        titleText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (layoutHeight * 0.077);
        mCenterLayout.addView(titleText, titleParams);
        //引入icon
        ImageView iconImage = new ImageView(mActivity);
        iconImage.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_register_success"));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Icon spacing is 6.6% of card height above and 7.3% below, e.g. 51 px and 57 px for a
        // height of 786.
        iconParams.topMargin = (int) (layoutHeight * 0.066);
        iconParams.bottomMargin = (int) (layoutHeight * 0.073);
        mCenterLayout.addView(iconImage, iconParams);
        TextView contentText = new TextView(mActivity);
        contentText.setGravity(Gravity.CENTER);
        contentText.setIncludeFontPadding(false);
        contentText.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_register_content")));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.036));
        contentText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                textWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a fixed width and centered gravity, a long message wraps inside 797 px in the
        // example.
        mCenterLayout.addView(contentText, contentParams);
        //确认按钮
        mConfirm = new ElevationButton(mActivity);
        // The button sizes itself from the card dimensions passed in before build().
        mConfirm
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_space_confirm")))
                .build();
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (layoutHeight * 0.18));
        loginParams.topMargin = (int) (layoutHeight * 0.1);
        mCenterLayout.addView(mConfirm, loginParams);

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    private void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback receives an
                // already dismissed dialog.
                dismiss();
                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onConfirm(XiPuRegisterSuccessDialog.this);
                }
            }
        });
    }

    /**
     * 通过该方法显示隐藏虚拟键
     */
    @Override
    public void show() {
        // System UI is hidden first, and exceptions from showing are swallowed silently.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }

    }
}
