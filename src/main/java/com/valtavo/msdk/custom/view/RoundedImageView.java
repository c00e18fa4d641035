/*
 * Draws its image clipped to a rectangle with rounded corners of 10 dp, rebuilding the clip path
 * from the current size on every draw.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * An ImageView whose corners are rounded.
 */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp converted to pixels once, so the corner size stays fixed in dp across screen
        // densities.
        mRadius = SODensityUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw because the view's size can change between layouts.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
