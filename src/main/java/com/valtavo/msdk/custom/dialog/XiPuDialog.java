/*
 * Shows a modal message dialog configured through the nested Builder: an optional title,
 * scrollable content, and a bottom row holding a cancel button, a confirm button, both, or
 * neither. Builder setters collect the values, build passes the builder to the constructor, which
 * copies each one into fields, and onCreate lays out the views from them. Sizes come from the
 * shorter screen side; the narrow mode makes the panel 0.76 of that side, while fonts still use
 * the 0.89 full width. The buttons never close the dialog; they only report onCancel or onConfirm
 * to the callback, passing the dialog.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.MaxHeightScrollView;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

public class XiPuDialog extends Dialog {
    private static final String TAG = XiPuDialog.class.getName();
    private Context mContext;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private String mTitleContent;
    private String mContent;
    private String mCancel;
    private String mConfirm;
    /**
     * The constructor always overwrites this default with the builder's value, which also defaults
     * to CENTER.
     */
    private int mContentGravity = Gravity.CENTER;
    private boolean mCancelable;
    private boolean mLargeWidth;
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuDialog(Builder builder) {
        // The context and theme both come from the builder, so build must be given the context the
        // dialog should run in.
        super(builder.mContext, XiPuUtil.selectFindRes(builder.mContext
                , "style", "xp_NavigateDialog"));
        this.mContext = builder.mContext;
        this.mTitleContent = builder.mTitleContent;
        this.mContent = builder.mContent;
        this.mContentGravity = builder.mContentGravity;
        this.mCancel = builder.mCancel;
        this.mConfirm = builder.mConfirm;
        this.mCancelable = builder.mCancelable;
        this.mLargeWidth = builder.mLargeWidth;
        this.mXiPuDialogCallback = builder.mXiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Builder.setCancelable decides whether the back key and outside taps close the dialog,
        // and it defaults to false.
        setCancelable(mCancelable);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int height = SODensityUtil.getScreenHeight(mContext);
        int width = SODensityUtil.getScreenWidth(mContext);
        int mainLayoutWidth = 0;
        int fullWidth = 0;
        int topHeight = 0;
        // On a 1080 x 2340 portrait screen, fullWidth is 961 and topHeight is 786. In narrow mode
        // the panel width drops to 0.76 * 1080 = 820, while fullWidth stays 961 for fonts and the
        // divider.
        if (height > width) {
            mainLayoutWidth = (int) (0.89 * width);                         //主布局宽度
            topHeight = (int) (0.728 * width);                              //上半部分的高度
            fullWidth = mainLayoutWidth;                                    //宽版弹窗宽度
            if (!mLargeWidth) {
                mainLayoutWidth = (int) (width * 0.76);                     //弹窗宽度
            }
        } else {
            mainLayoutWidth = (int) (0.89 * height);                        //主布局宽度
            topHeight = (int) (0.728 * height);                             //上半部分的高度
            fullWidth = mainLayoutWidth;                                    //宽版弹窗宽度
            if (!mLargeWidth) {
                mainLayoutWidth = (int) (height * 0.76);                    //弹窗宽度
            }
        }
        // The width is fixed and the height wraps the strip, title, divider, content and buttons.
        RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams(mainLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMain.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(paramsMain);

        //顶部装饰
        View topView = new View(mContext);
        int topViewWidth = mainLayoutWidth;                                                     //装饰宽度
        // The decorative strip matches the panel width and is 0.04 * 786 = 31 px high.
        int topViewHeight = (int) (topHeight * 0.04);                                           //装饰高度
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_bg_login_top_view"));
        LinearLayout.LayoutParams paramsTopView = new LinearLayout.LayoutParams(topViewWidth, topViewHeight);
        mCenterLayout.addView(topView, paramsTopView);

        //标题
        TextView titleText = new TextView(mContext);
        titleText.setGravity(Gravity.CENTER);
        // A null or empty title leaves the text unset, but the view keeps its fixed height of
        // 0.186 * 786 = 146 px, so the space is reserved either way.
        if (!TextUtils.isEmpty(mTitleContent)) {
            titleText.setText(mTitleContent);
        }
        titleText.setIncludeFontPadding(false);
        // 0.045 * 961 = 43 px. Because it uses fullWidth, the title size is the same in both width
        // modes, and the content text reuses it.
        int fontTopSize = (int) (0.045 * fullWidth);                                            //标题文字大小
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontTopSize);
        titleText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (topHeight * 0.186));
        mCenterLayout.addView(titleText, paramsTitle);

        //分割线
        View lineView = new View(mContext);
        // The divider is 1 px high.
        LinearLayout.LayoutParams paramsLineView = new LinearLayout.LayoutParams(fullWidth, 1);
        lineView.setBackgroundColor(Color.parseColor("#EAEAEA"));
        mCenterLayout.addView(lineView, paramsLineView);


        //内容
        int contentWidth = (int) (0.826 * mainLayoutWidth);
        // The scroll view is built with maxHeight = 0.468 * topHeight, which is 367 px for the 786
        // px example.
        int maxHeight = (int) (topHeight * 0.468);
        MaxHeightScrollView contentScrollView = new MaxHeightScrollView(mContext, maxHeight);
        contentScrollView.setPadding(0, 0, 0, 0);
        // The content is 0.826 of the panel width, e.g. 677 px for an 820 px panel. The button row
        // reuses it.
        LinearLayout.LayoutParams paramsScrollView = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are 0.0879 * 786 = 69 px above the content and 0.1 * 786 = 78 px below it.
        paramsScrollView.topMargin = (int) (topHeight * 0.0879);
        paramsScrollView.bottomMargin = (int) (topHeight * 0.1);
        // Turns off the overscroll effect when the content scrolls to either end.
        contentScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCenterLayout.addView(contentScrollView, paramsScrollView);

        TextView contentText = new TextView(mContext);
        contentText.setIncludeFontPadding(false);
        contentText.setGravity(mContentGravity);
        // A null mContent leaves the text view empty, since TextView treats null text as empty.
        contentText.setText(mContent);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontTopSize);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentScrollView.addView(contentText);

        //底部按钮
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams paramsBottomLayout;
        // With only a confirm label, the row spans the panel to hold the ElevationButton. Every
        // other case uses contentWidth, including when both labels are empty; the row then has no
        // children but still adds its bottom margin.
        if (TextUtils.isEmpty(mCancel) && !TextUtils.isEmpty(mConfirm)) {
            paramsBottomLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            paramsBottomLayout = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The bottom margin is 0.0915 * 786 = 71 px, the button height is 0.12 * 786 = 94 px, and
        // the button font is 0.042 * 961 = 40 px.
        paramsBottomLayout.bottomMargin = (int) (topHeight * 0.0915);
        mCenterLayout.addView(bottomLayout, paramsBottomLayout);
        int bottomHeight = (int) (topHeight * 0.12);
        int fontBottomSize = (int) (fullWidth * 0.042);                                         //按钮文字大小

        // The cancel button appears only for a non-empty label. Its click just calls onCancel, so
        // with a null callback it does nothing.
        if (!TextUtils.isEmpty(mCancel)) {
            //底部取消按钮
            TextView bottomCancel = new TextView(mContext);
            bottomCancel.setPadding(0, 0, 0, 0);
            bottomCancel.setIncludeFontPadding(false);
            bottomCancel.setGravity(Gravity.CENTER);
            bottomCancel.setText(mCancel);
            bottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontBottomSize);
            bottomCancel.setTextColor(Color.parseColor("#df3435"));
            bottomCancel.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_policy_bg_no"));
            LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(0, bottomHeight);
            paramsCancel.weight = 1;
            bottomLayout.addView(bottomCancel, paramsCancel);
            bottomCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mXiPuDialogCallback != null) {
                        mXiPuDialogCallback.onCancel(XiPuDialog.this);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(mConfirm)) {
            // Having both labels gives two equal weighted buttons. Only a confirm label gives a
            // single ElevationButton instead.
            if (!TextUtils.isEmpty(mCancel)) {
                //底部确定按钮
                TextView bottomConfirm = new TextView(mContext);
                bottomConfirm.setPadding(0, 0, 0, 0);
                bottomConfirm.setIncludeFontPadding(false);
                bottomConfirm.setGravity(Gravity.CENTER);
                bottomConfirm.setText(mConfirm);
                bottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontBottomSize);
                bottomConfirm.setTextColor(Color.parseColor("#FFFFFF"));
                bottomConfirm.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_policy_bg_yes"));
                LinearLayout.LayoutParams paramsConfirm = new LinearLayout.LayoutParams(0, bottomHeight);
                paramsConfirm.weight = 1;
                // The gap is 0.0778 * 961 = 74 px, so in a 677 px row each button gets about (677
                // - 74) / 2 = 301 px.
                paramsConfirm.leftMargin = (int) (fullWidth * 0.0778);
                bottomLayout.addView(bottomConfirm, paramsConfirm);
                bottomConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onConfirm(XiPuDialog.this);
                        }
                    }
                });
            } else {
                ElevationButton elevationButton = new ElevationButton(mContext);
                // The ElevationButton receives the panel width, topHeight, label, font size and
                // the 94 px button height, and build is called on it before it is added. Its slot
                // in the row is 0.17 * 786 = 133 px high.
                elevationButton.setLayoutWidth(mainLayoutWidth)
                        .setLayoutHeight(topHeight)
                        .setText(mConfirm)
                        .setTextSize(fontBottomSize)
                        .setButHeight(bottomHeight)
                        .build();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (topHeight * 0.17));
                bottomLayout.addView(elevationButton, param);
                elevationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the other buttons, this one leaves the dialog open and only reports
                        // to the callback.
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onConfirm(XiPuDialog.this);
                        }
                    }
                });
            }
        }

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        try {
            // Hides the system UI for this dialog before showing it, and any exception from either
            // step is swallowed silently.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Each setter returns the builder for chaining. Values never set stay null, false or
     * Gravity.CENTER. Each build call creates a new dialog from the current values, and later
     * setter calls do not change a dialog that was already built.
     */
    public static class Builder {
        private String mTitleContent;
        private String mContent;
        private String mCancel;
        private String mConfirm;
        private int mContentGravity = Gravity.CENTER;
        private boolean mCancelable;
        private boolean mLargeWidth;
        private Context mContext;
        private XiPuDialogCallback mXiPuDialogCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitleContent(String titleContent) {
            this.mTitleContent = titleContent;
            return this;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Builder setContentGravity(int contentGravity) {
            this.mContentGravity = contentGravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * When true, the panel keeps the full 0.89 share of the shorter side instead of 0.76.
         */
        public Builder setLargeWidth(boolean largeWidth) {
            this.mLargeWidth = largeWidth;
            return this;
        }

        public Builder setXiPuDialogCallback(XiPuDialogCallback xiPuDialogCallback) {
            this.mXiPuDialogCallback = xiPuDialogCallback;
            return this;
        }

        public XiPuDialog build() {
            return new XiPuDialog(this);
        }
    }
}
