/*
 * Shows a centered, looping loading animation in a dialog. initView captures the frame animation,
 * show starts it after the window appears, and a dismiss listener stops it.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 进度条
 */
public class XiPuLoadingProgressDialog extends Dialog {
    // 日志TAG
    private static final String TAG = XiPuLoadingProgressDialog.class.getName();
    // context
    private Context mContext;
    // 根布局
    private RelativeLayout mRootLayout;
    // 动画
    private AnimationDrawable mAnimationDrawable;

    public XiPuLoadingProgressDialog(Context context) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The window animation style is looked up by name and applied once the content view is
        // set.
        getWindow().setWindowAnimations(XiPuUtil.selectFindRes(mContext, "style", "xp_dialog_animation"));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }
        });
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true);
        ImageView loadingImage = new ImageView(mContext);
        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);
        int loadingSize;
        // The spinner is square and scales with the shorter screen side. For example, a 1080x1920
        // portrait screen gives 1080*0.12=129 px, and a 1920x1080 landscape screen gives
        // 1080*0.10=108 px.
        if (screenHeight > screenWidth) {
            loadingSize = (int) (screenWidth * 0.12);
        } else {
            loadingSize = (int) (screenHeight * 0.10);
        }
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(loadingImage, loadingParams);
        loadingImage.setImageResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_loading"));
        // The cast requires xp_loading to resolve to an animation-list drawable; any other
        // drawable type throws ClassCastException.
        mAnimationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        return mRootLayout;
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
            // Dialog.show runs onCreate on the first show, so mAnimationDrawable is already set
            // here. Any exception, including one from the cast in initView, is caught and dropped.
            if (mAnimationDrawable != null) {
                mAnimationDrawable.start();
            }
        } catch (Exception e) {
        }
    }
}
