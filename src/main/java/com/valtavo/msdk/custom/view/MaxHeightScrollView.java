/*
 * Scroll view, created only from code with a pixel limit, that is measured at most that limit
 * tall.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollView(Context context, int maxHeight) {
        super(context);
        this.mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST of the limit, so 800 px of content with a
        // 500 limit measures 500 tall and scrolls.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }
}
