/*
 * A non-cancelable login chooser card with a title that has no cancel button, an avatar icon, a
 * one-key register button and an "other login" text link. One-key register shows a toast and stays
 * open when ParamUtil.getUserModelList() is non-empty. Otherwise it dismisses this dialog and
 * opens XiPuOneKeyRegisterDialog, whose cancel shows this dialog again and whose confirm sends
 * SDK_LOGIN_SUCCESS to the SDK handler. The other-login link dismisses this dialog and asks
 * DialogUtil to show the SDK login view. The card is sized from the shorter screen side like the
 * sibling dialogs.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

public class XiPuSelectLoginDialog extends Dialog {

    private Activity mActivity;
    private LinearLayout mCenterLayout;
    private TextView mOther;
    private ElevationButton mOneKeyRegister;
    private static final String TAG = XiPuSelectLoginDialog.class.getName();
    /**
     * Card size, set in initView from the shorter screen side and kept as fields rather than
     * locals.
     */
    private int layoutWidth;
    private int layoutHeight;
    private RelativeLayout mRootLayout;

    public XiPuSelectLoginDialog(@NonNull Activity activity) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener must follow, because it uses mOneKeyRegister and mOther created by
        // initView.
        setContentView(initView());
        initListener();
        // Back is disabled, so the dialog closes only through the two actions.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // The clickable root consumes touches outside the card.
        mRootLayout.setClickable(true);
        //中间体
        mCenterLayout = new LinearLayout(mActivity);
        //子view水平居中
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));

        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCenterLayout.setLayoutParams(layoutParams);
        //topView
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView, topLayoutParams);
        // The title shows no cancel button, so the dialog cannot be closed from the title bar.
        mCenterLayout.addView(new TitleView(mActivity).setShowCancel(false)
                .setTitle(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_login")))
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .build());
        //引入icon
        ImageView image = new ImageView(mActivity);
        image.setImageResource(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_user_img"));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                (int) (layoutWidth * 0.194),
                (int) (layoutWidth * 0.194));
        imageParams.topMargin = (int) (layoutHeight * 0.066);
        mCenterLayout.addView(image, imageParams);

        //注册按钮

        mOneKeyRegister = new ElevationButton(mActivity);
        mOneKeyRegister
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTextSize((int) (layoutWidth * 0.048))
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_register_onekey")))
                .build();
        LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (layoutHeight * 0.18));
        // The button is 18% of card height with an 8% top margin, e.g. 141 px and 62 px for a
        // height of 786.
        registerParams.topMargin = (int) (layoutHeight * 0.08);
        mCenterLayout.addView(mOneKeyRegister, registerParams);

        //引入文字
        mOther = new TextView(mActivity);
        mOther.setIncludeFontPadding(false);
        mOther.setGravity(Gravity.CENTER);
        mOther.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_other_login")));
        mOther.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mOther.setTextColor(Color.parseColor("#666666"));
        // Padding is 3% of card height, e.g. 23 px vertically and 46 px horizontally; the padding
        // enlarges the link's tappable area.
        int padding = (int) (layoutHeight * 0.03);
        mOther.setPadding(padding * 2, padding, padding * 2, padding);
        mCenterLayout.addView(mOther);

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    private void initListener() {

        mOneKeyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOneKeyRegisterDialog();
            }
        });
        mOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissing first means this dialog is closed while the SDK login view opens.
                DialogUtil.getInstance().showSDKLoginView(mActivity);
            }
        });
    }


    private void showOneKeyRegisterDialog() {
        SOLogUtil.d(TAG, "showOneKeyRegisterDialog()");
        // When any user model exists, this shows a hint toast and keeps this dialog open instead
        // of registering.
        if (ParamUtil.getUserModelList().size() > 0) {
            int resId = XiPuUtil.selectFindRes(mActivity, "string", "xp_one_key_hint");
            SOToastUtil.showShort(mActivity.getString(resId));
            return;
        }
        // This dialog is hidden while the register dialog is up, and the cancel path brings it
        // back.
        dismiss();
        XiPuOneKeyRegisterDialog dialog = new XiPuOneKeyRegisterDialog(mActivity, new XiPuDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This calls this dialog's overridden show(), so the system UI is hidden again on
                // return.
                show();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                //一键注册操作
                XiPuSDK.getInstance().getHandler().sendEmptyMessage(XiPuHandler.SDK_LOGIN_SUCCESS);
            }
        });
        // After confirm this dialog stays dismissed; only the handler message follows.
        dialog.show();
    }

    /**
     * 通过该方法显示隐藏虚拟键
     */
    @Override
    public void show() {
        // System UI is hidden before showing, and exceptions are swallowed so a failed show does
        // nothing.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }
    }
}
