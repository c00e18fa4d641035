/*
 * Extends RadioButton and creates a Paint in every constructor, so the paint exists before any
 * drawing happens. The point fields start at the radius, 12, which puts the badge point at (12,
 * 12), and the badge flag starts as false.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * <p>自定义单选按钮</p>
 */

public class HintRadioButton extends RadioButton {
    private float mRadius = 12;
    private float pointX = mRadius;
    private float pointY = pointX;
    private Paint mPaint;
    private boolean mIsShowBadge = false;

    public HintRadioButton(Context context) {
        super(context);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

}
