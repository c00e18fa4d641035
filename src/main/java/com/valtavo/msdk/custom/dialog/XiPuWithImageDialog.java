/*
 * Builds a dialog with a picture, up to two text buttons and optional click handlers. The Builder
 * collects labels, listeners, a highlight state and cancelability through chained setters.
 * create(QuitModel) then inflates the layout, starts loading the model's image, wires each view to
 * its listener and returns the dialog without showing it. Clicks pass the dialog and a which value
 * to the caller's listener, and nothing here dismisses the dialog, so each listener decides
 * whether to close it.
 */
package com.valtavo.msdk.custom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.valtavo.msdk.custom.view.RoundedImageView;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;

/**
 * 带图片的弹窗
 */

public class XiPuWithImageDialog extends Dialog {

    /**
     * These are the values for setButtonState: CONFIRM and CANCEL choose which button gets the red
     * highlight. IMAGE is also the which value passed to the image listener.
     */
    public static final int BTN_STATE_CONFIRM = 1;
    public static final int BTN_STATE_CANCEL = 2;
    public static final int BTN_STATE_IMAGE = 3;

    private static final String TAG = XiPuWithImageDialog.class.getCanonicalName();

    public XiPuWithImageDialog(Context context) {
        super(context);
    }

    public XiPuWithImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XiPuWithImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * System UI is hidden before showing. If hideSystemUi or super.show throws, the exception is
     * swallowed and the dialog is simply not shown.
     */
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }

    @SuppressLint("InflateParams")
    public static class Builder {
        private Context mContext;
        private String mConfirm;// 确定按钮的名称
        private String mCancel;//取消按钮的名称
        private DialogInterface.OnClickListener mPositiveButtonListener;//确定按钮的监听
        private DialogInterface.OnClickListener mNegativeButtonListener;//取消按钮的监听
        private DialogInterface.OnClickListener mImageClickListener;//图片的监听
        /**
         * By default the cancel button is highlighted; any value other than 1 or 2 highlights
         * neither button.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;
        private QuitModel mQuitModel;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setImageButton(DialogInterface.OnClickListener listener) {
            this.mImageClickListener = listener;
            return this;
        }

        public Builder setButtonState(int state) {
            this.mBtnState = state;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * Setters must be called before this, since their values are read only here. A null model
         * means no image is loaded and tapping opens no link, though a listener from
         * setImageButton is still attached.
         */
        public XiPuWithImageDialog create(QuitModel quitModel) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog, with its theme resolved from mContext, is made on each call.
            final XiPuWithImageDialog dialog = new XiPuWithImageDialog(mContext, XiPuUtil.selectFindRes(mContext, "style", "XpDialog"));
            View layout = inflater.inflate(XiPuUtil.selectFindRes(mContext, "layout", "xp_layout_dialog_image"), null);
            mQuitModel = quitModel;
            if (mQuitModel != null) {
                RoundedImageView ivDialog = layout.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_dialog_image"));
                // The bitmap is loaded from the model's image address in the background and set
                // when it arrives; the dialog is returned at once.
                Glide.with(mContext).load(quitModel.getImage()).asBitmap().into(ivDialog);
                ivDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null or empty url makes a tap do nothing. Otherwise the address is
                        // opened with an ACTION_VIEW intent started from the builder's context.
                        if (!TextUtils.isEmpty(mQuitModel.getUrl())){
                            Uri uri = Uri.parse(mQuitModel.getUrl());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            Button btConfirm = layout.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_btn_dialog_confirm"));
            // A null or empty label hides its button with GONE, so it takes no space. For example,
            // setConfirm("") with setCancel("Quit") leaves only the cancel button.
            if (mConfirm != null && !"".equals(mConfirm)) {
                btConfirm.setText(mConfirm);
            } else {
                btConfirm.setVisibility(View.GONE);
            }
            Button btCancel = layout.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_btn_dialog_cancel"));
            if (mCancel != null && !"".equals(mCancel)) {
                btCancel.setText(mCancel);
            } else {
                btCancel.setVisibility(View.GONE);
            }
            // State 1 turns the confirm button white-on-red and state 2 does the same to the
            // cancel button. A hidden button is still styled.
            if (mBtnState == BTN_STATE_CONFIRM) {
                btConfirm.setTextColor(Color.WHITE);
                btConfirm.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                btCancel.setTextColor(Color.WHITE);
                btCancel.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_bg_tv_red"));
            }
            if (mPositiveButtonListener != null) {
                btConfirm.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // BUTTON_POSITIVE comes from DialogInterface, which Dialog
                                // implements. The listener receives the dialog built above, not
                                // the builder.
                                mPositiveButtonListener.onClick(dialog, BUTTON_POSITIVE);
                            }
                        }
                );
            }
            if (mNegativeButtonListener != null) {
                btCancel.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // BUTTON_NEGATIVE likewise comes from DialogInterface, so callers
                                // can tell the two buttons apart in one shared listener.
                                mNegativeButtonListener.onClick(dialog, BUTTON_NEGATIVE);
                            }
                        }
                );
            }
            // This replaces the link-opening listener set above on the same image view. With both
            // a model URL and an image listener, only the listener runs, receiving 3 as which.
            if (mImageClickListener != null) {
                layout.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_dialog_image")).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mImageClickListener.onClick(dialog, BTN_STATE_IMAGE);
                            }
                        }
                );
            }
            // Cancelable defaults to true, so back dismisses unless setCancelable(false) was
            // called.
            dialog.setCancelable(mCancelable);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
