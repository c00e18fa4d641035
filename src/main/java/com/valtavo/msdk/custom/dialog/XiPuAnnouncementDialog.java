/*
 * Shows a modal notice card built entirely in code: a top strip, a title, a divider, a scrolling
 * body rendered from HTML, and a confirm button. Settings come from the Builder, whose build()
 * copies them into the dialog through the Builder constructor. The two-argument constructor sets
 * only the context and callback. onCreate builds the view tree with initView and applies the
 * cancelable flag, and show hides the system UI first. Every size is a fraction of the card, and
 * the card is a fraction of the shorter screen side.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

public class XiPuAnnouncementDialog extends Dialog {
    private static final String TAG = XiPuAnnouncementDialog.class.getName();
    private Context mContext;
    private String mTitleContent;
    private String mContent;
    private String mConfirm;
    private int mContentGravity = Gravity.CENTER;
    private boolean mCancelable;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private XiPuDialogCallback mXiPuDialogCallback;
    /**
     * This constructor leaves the title, content and button text null, the gravity centred and
     * cancelable false, so the card shows with empty texts.
     */
    public XiPuAnnouncementDialog(@NonNull Context context, XiPuDialogCallback xiPuDialogCallback) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mContext = context;
        mXiPuDialogCallback = xiPuDialogCallback;
    }


    /**
     * 通过建造者对象初始化{@link XiPuAnnouncementDialog}
     *
     * @param builder 建造者
     */
    public XiPuAnnouncementDialog(Builder builder) {
        super(builder.mContext, XiPuUtil.selectFindRes(builder.mContext, "style", "xp_NavigateDialog"));
        mContext = builder.mContext;
        mTitleContent = builder.mTitleContent;
        mContent = builder.mContent;
        mContentGravity = builder.mContentGravity;
        mConfirm = builder.mConfirm;
        mCancelable = builder.mCancelable;
        mXiPuDialogCallback = builder.mXiPuDialogCallback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // With the Builder default of false, the back key does not close the dialog.
        setCancelable(mCancelable);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        // The root is clickable, so it takes the touches that land on it around the card.
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mContext);
        int screenWidth = SODensityUtil.getScreenWidth(mContext);

        // Card size uses the shorter screen side: the width is 0.89 of it and the height 0.728.
        // Example: on a 1080 x 1920 screen the card is 961 x 786 px.
        int layoutWidth = (int) (screenHeight > screenWidth ? screenWidth * 0.89 : screenHeight * 0.89);
        int layoutHeight = (int) (screenHeight > screenWidth ? screenWidth * 0.728 : screenHeight * 0.728);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(layoutParams);


        View topView = new View(mContext);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_bg_login_top_view"));
        // Child heights are fractions of the card height. On a 786 px card they are 31 for the
        // strip, 146 for the title, 1 for the divider, 367 for the scroll with 34 above and below,
        // 133 for the button and 33 below it. That totals 779 px.
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView, topViewParams);
        TextView titleTextView = new TextView(mContext);
        titleTextView.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(mTitleContent)) {
            titleTextView.setText(mTitleContent);
        }
        titleTextView.setIncludeFontPadding(false);
        // Text size is in pixels and scales with card width: 0.045 x 961 gives 43 px for the
        // title, and the body uses 0.042 for 40 px.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.045));
        titleTextView.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (layoutHeight * 0.186));
        mCenterLayout.addView(titleTextView, titleParams);
        View lineView = new View(mContext);
        lineView.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(layoutWidth, 1);
        mCenterLayout.addView(lineView, lineParams);
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.setPadding(0, 0, 0, 0);
        // The body area is 0.826 of the card width, which gives 793 px on a 961 px card. Long text
        // scrolls inside the fixed height instead of growing the card.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams((int) (layoutWidth * 0.826), (int) (layoutHeight * 0.468));
        scrollParams.bottomMargin = (int) (layoutHeight * 0.044);
        scrollParams.topMargin = (int) (layoutHeight * 0.044);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mCenterLayout.addView(scrollView, scrollParams);
        TextView contentTextView = new TextView(mContext);
        contentTextView.setIncludeFontPadding(false);
        contentTextView.setGravity(mContentGravity);
        if (!TextUtils.isEmpty(mContent)) {
            // Html.fromHtml takes a flags argument from API 24 on, and older releases use the
            // one-argument form. A null or empty body leaves the text view empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentTextView.setText(Html.fromHtml(mContent, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentTextView.setText(Html.fromHtml(mContent));
            }
        }
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.042 * layoutWidth));
        contentTextView.setTextColor(Color.parseColor("#333333"));
        scrollView.addView(contentTextView);
        ElevationButton confirmButton = new ElevationButton(mContext);
        confirmButton.setLayoutWidth(layoutWidth).setLayoutHeight(layoutHeight).setText(mConfirm).build();
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.17));
        // Weight 1 gives the button any height left over in the card. In the 786 px example, that
        // adds 7 px to its 133.
        confirmParams.weight = 1;
        confirmParams.bottomMargin = (int) (layoutHeight * 0.042);
        mCenterLayout.addView(confirmButton, confirmParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes the button do nothing. The dialog does not dismiss itself
                // here, so closing is left to onConfirm.
                if (mXiPuDialogCallback != null) {
                    mXiPuDialogCallback.onConfirm(XiPuAnnouncementDialog.this);
                }
            }
        });
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        // System UI is hidden before super.show(). Any exception from either call is caught and
        // dropped, so a failure leaves the dialog unshown and the caller is not told.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }
    }

    /**
     * XiPuAnnouncementDialog的建造类
     */
    public static class Builder {
        private String mTitleContent;
        private String mContent;
        /**
         * The body stays centred unless setContentGravity is called. The value is passed straight
         * to the body TextView's setGravity.
         */
        private int mContentGravity = Gravity.CENTER;
        private String mConfirm;
        private Context mContext;
        private boolean mCancelable;
        private XiPuDialogCallback mXiPuDialogCallback;
        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 设置提示信息
         *
         * @param titleContent 提示信息
         * @return Builder
         */
        public Builder setTitleContent(String titleContent) {
            this.mTitleContent = titleContent;
            return this;
        }

        /**
         * @param content 内容
         * @return Builder
         */
        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * 设置确认按钮文字内容
         *
         * @param confirm 确定按钮文字内容
         * @return Builder
         */
        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        /**
         * @param contentGravity 内容位置
         * @return Builder
         */
        public Builder setContentGravity(int contentGravity) {
            this.mContentGravity = contentGravity;
            return this;
        }

        /**
         * 设置dialog是否可取消，默认false
         * @param cancelable true or false
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable){
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setXiPuDialogCallback(XiPuDialogCallback xiPuDialogCallback){
            this.mXiPuDialogCallback = xiPuDialogCallback;
            return this;
        }

        /**
         * @return XiPuAnnouncementDialog
         */
        public XiPuAnnouncementDialog build() {
            // Each call creates a new dialog from the current settings. The Builder can be changed
            // and used again afterwards.
            return new XiPuAnnouncementDialog(this);
        }
    }
}
