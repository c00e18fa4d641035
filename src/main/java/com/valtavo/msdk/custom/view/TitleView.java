/*
 * A title bar is assembled in code from values stored by chained setters, each returning the same
 * view. build() clears existing children and then adds, in order, an optional back button on the
 * left, a centred title, an optional customer-service link on the right and a 1 px bottom divider.
 * Every size and font is a fraction of mLayoutWidth or mLayoutHeight, so the setters must run
 * before build(), and calling build() again rebuilds from scratch.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

public class TitleView extends RelativeLayout {
    private final static String TAG = TitleView.class.getCanonicalName();
    private Context mContext;
    private int mLayoutWidth, mLayoutHeight;
    /**
     * The cancel button and the service link are both shown unless turned off before build().
     */
    private boolean isShowCancel = true;
    private boolean isShowService = true;
    private String mTitle;
    private RelativeLayout mCancelLayout;
    private XiPuTitleViewCallBack mXiPuTitleViewCallBack;
    private XiPuTitleClickCallBack mXiPuTitleClickCallBack;

    public TitleView(Context context) {
        super(context);
        mContext = context;
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public TitleView setShowCancel(boolean isShow) {
        isShowCancel = isShow;
        return this;
    }

    public TitleView setShowService(boolean isShow) {
        isShowService = isShow;
        return this;
    }

    public TitleView setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
        return this;
    }

    public TitleView setLayoutHeight(int layoutHeight) {
        mLayoutHeight = layoutHeight;
        return this;
    }

    public TitleView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TitleView setTitleViewListener(XiPuTitleViewCallBack callBack) {
        mXiPuTitleViewCallBack = callBack;
        return this;
    }

    public TitleView setTitleClickListener(XiPuTitleClickCallBack clickCallBack) {
        mXiPuTitleClickCallBack = clickCallBack;
        return this;
    }

    /**
     * Null until build() runs with the cancel button shown. A later build with it hidden leaves
     * the earlier layout here.
     */
    public RelativeLayout getCancelLayout() {
        return mCancelLayout;
    }

    public TitleView build() {
        // Clearing children first keeps repeated builds from stacking duplicate views.
        removeAllViews();
        init();
        return this;
    }

    private void init() {
        // The bar is 18.6% of the given height; a height of 1000 gives 186 px.
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(mLayoutWidth, (int) (mLayoutHeight * 0.186));
        setLayoutParams(layoutParams);
        if (isShowCancel) {
            mCancelLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams cancelParams = new
                    RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mCancelLayout.setLayoutParams(cancelParams);

            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_arrow_cancel"));
            RelativeLayout.LayoutParams imageParams = new
                    RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Spacing of 5.9% of the width on each side of the arrow; a width of 1000 gives 59 px.
            imageParams.leftMargin = (int) (mLayoutWidth * 0.059);
            imageParams.rightMargin = (int) (mLayoutWidth * 0.059);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(imageParams);
            mCancelLayout.addView(imageView);
            addView(mCancelLayout);
            mCancelLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mXiPuTitleViewCallBack != null)
                        mXiPuTitleViewCallBack.onCancel();
                }
            });
        }
        TextView titleView = new TextView(mContext);
        titleView.setText(mTitle);
        titleView.setIncludeFontPadding(false);
        // Font size is in pixels, not sp: a width of 1000 gives 45 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.045));
        titleView.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams titleParams = new
                RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, titleParams);
        // A title click listener is attached only if the callback was set before build().
        if (mXiPuTitleClickCallBack != null)
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mXiPuTitleClickCallBack.onClick(v);
                }
            });

        // Without a config model, init returns here, so neither the service link nor the bottom
        // divider is added.
        if (ParamUtil.getConfigModel() == null) {
            SOLogUtil.d(TAG, "configModel is null");
            return;
        }
        final ConfigModel configModel = ParamUtil.getConfigModel();

        //定制客服
        if (isShowService && null != configModel && !TextUtils.isEmpty(configModel.getService_url())) {
            LinearLayout customerLayout = new LinearLayout(mContext);
            customerLayout.setOrientation(LinearLayout.HORIZONTAL);
            customerLayout.setGravity(Gravity.CENTER);
            LayoutParams serviceParams = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            serviceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Inset from the right edge by 8% of the width.
            serviceParams.rightMargin = (int) (mLayoutWidth * 0.08);
            addView(customerLayout, serviceParams);

            ImageView customerImage = new ImageView(mContext);
            customerImage.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_user_service"));
            LinearLayout.LayoutParams imageParams = new
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageParams.rightMargin = SODensityUtil.fromPxWidth(mContext, 4);
            customerLayout.addView(customerImage, imageParams);

            TextView textView = new TextView(mContext);
            textView.setIncludeFontPadding(false);
            textView.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_usercenter_service")));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
            textView.setTextColor(Color.parseColor("#666666"));
            customerLayout.addView(textView);

            customerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_VIEW);
                    // The URL is read from the captured config at click time. The intent is
                    // launched through the static XiPuUtil.mActivity, not this view's context.
                    action.setData(Uri.parse(configModel.getService_url()));
                    XiPuUtil.mActivity.startActivity(action);
                }
            });
        }

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#e3e3e3"));
        LayoutParams lineParams = new
                LayoutParams(mLayoutWidth, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(line, lineParams);
    }
}
