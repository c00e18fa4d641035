/*
 * Draws a button as a shadow image with a text label laid over it, sized from the pixel width and
 * height given through chained setters. The setters only store values. build() removes the old
 * children, and init() adds the shadow view first and the label second, so the label draws on top.
 * A text size or button height left at 0 falls back to a size scaled from the layout width or
 * height.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.util.XiPuUtil;

/**
 * <p>带阴影的自定义按钮</p>
 */

public class ElevationButton extends RelativeLayout {
    /**
     * Label text; a null or empty value leaves the label blank.
     */
    private String mText;
    /**
     * A value of 0 means the size is 4.2% of the layout width.
     */
    private int mTextSize;
    /**
     * A value of 0 means the height is 13% of the layout height.
     */
    private int mButHeight;
    private int mLayoutHeight;
    private int mLayoutWidth;

    private Context mContext;

    public ElevationButton(Context context) {
        super(context);
        this.mContext = context;
    }

    public ElevationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ElevationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    //宽度
    public ElevationButton setLayoutWidth(int layoutWidth) {
        this.mLayoutWidth = layoutWidth;
        return this;
    }

    //高度
    public ElevationButton setLayoutHeight(int layoutHeight) {
        this.mLayoutHeight = layoutHeight;
        return this;
    }

    //按钮上的文字
    public ElevationButton setText(String text) {
        this.mText = text;
        return this;
    }

    //设置按钮上文字大小
    public ElevationButton setTextSize(int size) {
        this.mTextSize = size;
        return this;
    }

    //按钮高度
    public ElevationButton setButHeight(int height) {
        this.mButHeight = height;
        return this;
    }


    /**
     * 在设置参数后在调用此方法构建
     */
    public void build() {
        removeAllViews();
        init();
    }

    /**
     * 初始化视图
     */
    private void init() {
        //阴影部分
        View ground = new View(mContext);
        ground.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_but_shadow"));
        // The shadow is 87.5% of the layout width, fills the height, sits at the bottom and is
        // shifted right by 8.6%; with 720 px it is 630 px wide and starts at 61 px.
        LayoutParams groundLayoutParams = new LayoutParams((int) (mLayoutWidth * 0.875), LayoutParams.MATCH_PARENT);
        groundLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        groundLayoutParams.leftMargin = (int) (mLayoutWidth * 0.086);
        addView(ground, groundLayoutParams);


        //按钮文字
        TextView textView = new TextView(mContext);
        textView.setPadding(0,0,0,0);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(mText)) {
            textView.setText(mText);
        }

        //如果有设置字体大小就按设置，如果没有就按默认
        if (mTextSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        } else {
            // For example, a width of 720 gives a text size of 30 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
        }
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_bg_login_but"));
        final LayoutParams layoutParams;

        //如果有设置按钮高度就按设置，如果没有就按默认
        if (mButHeight != 0) {
            layoutParams = new LayoutParams((int) (mLayoutWidth * 0.83), mButHeight);
        } else {
            // The label is 83% of the layout width, so 720 gives 597; a layout height of 1280
            // gives a 166 px label.
            layoutParams = new LayoutParams((int) (mLayoutWidth * 0.83), (int) (mLayoutHeight * 0.13));
        }

        // Centred horizontally and, with no vertical rule, placed at the top, while the shadow
        // stays at the bottom.
        layoutParams.addRule(CENTER_HORIZONTAL);
        addView(textView, layoutParams);
    }
}
