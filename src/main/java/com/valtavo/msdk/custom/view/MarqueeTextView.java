/*
 * Draws one string that slides across the view, driven by run() reposting itself every 5 ms on the
 * view's queue. The first onDraw measures the text and the view width and places the text at the
 * right edge; startScroll and stopScroll do nothing until that has happened. Each run() step moves
 * the text by the speed and counts finished passes. When the cycle count runs out, it stops, calls
 * the listener's onStop and stops reposting.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>滚动跑马灯</p>
 */

public class MarqueeTextView extends TextView implements Runnable {

    private String mMarqueeText = "";
    private int mCurrentScrollX = 0;
    private int mSpeed = 2;
    private int mCycles = 1;
    private int mDirection = 0;
    private boolean isStop = false;
    private boolean isMeasure = false;
    private int mWidth, mTextWidth;
    private boolean isFirstShowAll = true;
    private onMarqueeStatusListener mMarqueeStatusListener;

    /**
     * 向左滚动
     **/
    public static final int SCROLL_LEFT = 0;
    /**
     * 向右滚动
     **/
    public static final int SCROLL_RIGHT = 1;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Measured on the first draw because the width is only known after layout; the text starts
        // just outside the right edge.
        if (!isMeasure) {
            mTextWidth = (int) getPaint().measureText(mMarqueeText);
            mWidth = getWidth();
            isMeasure = true;
            mCurrentScrollX = mWidth;
        }
        // This baseline roughly centres the text: half the height plus half the text size, minus
        // the descent.
        float y = getHeight() / 2 + getPaint().getTextSize() / 2 - getPaint().getFontMetrics().descent;
        canvas.drawText(mMarqueeText, mCurrentScrollX, y, getPaint());

    }

    /**
     * 滚动一帧
     */
    @Override
    public void run() {

        // A pending post that arrives after stopScroll returns here without moving the text or
        // reposting.
        if (isStop) {
            return;
        }
        switch (mDirection) {
            case SCROLL_LEFT:
                mCurrentScrollX -= mSpeed;
                if (mCurrentScrollX < 0) {
                    // A pass counts once the text's right end clears the left edge: with width
                    // 300, text width 100 and speed 2, the text starts at 300 and reaches -100
                    // after 200 steps.
                    if (Math.abs(mCurrentScrollX) >= mTextWidth) {
                        mCycles -= 1;
                        // A cycles value of 1, 0 or below ends after the first completed pass,
                        // because the count is decremented before the check.
                        if (mCycles <= 0) {
                            isStop = true;
                            if (mMarqueeStatusListener != null) {
                                mMarqueeStatusListener.onStop();
                            }
                            removeCallbacks(this);
                            return;
                        }
                        mCurrentScrollX = mWidth;
                    }
                }
                break;
            case SCROLL_RIGHT:
                mCurrentScrollX += mSpeed;
                // The text starts at the right edge, so the first step already crosses it: with
                // cycles 1, the text jumps to -textWidth and the count drops to 0, and the next
                // arrival at the right edge stops it, giving one visible pass.
                if (mCurrentScrollX >= mWidth) {
                    if (mCycles <= 0) {
                        isStop = true;
                        if (mMarqueeStatusListener != null) {
                            mMarqueeStatusListener.onStop();
                        }
                        removeCallbacks(this);
                        return;
                    }
                    mCurrentScrollX = -mTextWidth;
                    mCycles -= 1;
                }
                break;
            default:

                // Any other direction leaves the position unchanged while frames keep reposting.
                break;
        }

        invalidate();
        postDelayed(this, 5);
    }

    public void startScroll() {
        if (isMeasure) {
            isStop = false;
            // Removing first keeps two copies of this Runnable from running at once, which would
            // double the speed.
            removeCallbacks(this);
            post(this);
        }
    }

    public void stopScroll() {
        if (isMeasure) {
            // Resets to the right edge so that a later startScroll begins a new pass; the cycle
            // count is not restored.
            mCurrentScrollX = mWidth;
            isStop = true;
            invalidate();
            removeCallbacks(this);
        }
    }

    public void setMarqueeText(String marqueeText) {
        this.mMarqueeText = marqueeText;
        // The width is remeasured, but isMeasure stays set, so the position is not reset.
        mTextWidth = (int) getPaint().measureText(mMarqueeText);
    }

    /**
     * 设置滚动速度
     *
     * @param speed 1<=speed<=15
     */
    public void setSpeed(int speed) {
        // Clamped to the range 1 to 15, so 0 becomes 1 and 20 becomes 15.
        this.mSpeed = speed;
        if (speed <= 0) {
            mSpeed = 1;
        }
        if (speed >= 15) {
            mSpeed = 15;
        }
    }

    /**
     * 设置滚动循环次数
     *
     * @param cycles >0
     */
    public void setCycles(int cycles) {
        this.mCycles = cycles;
    }

    /**
     * 设置滚动方向
     *
     * @param direction {@link #SCROLL_LEFT}、{@link #SCROLL_RIGHT}
     */
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    /**
     * 设置滚动状态监听
     *
     * @param onMarqueeStatusListener
     */
    public void setMarqueeListener(onMarqueeStatusListener onMarqueeStatusListener) {
        this.mMarqueeStatusListener = onMarqueeStatusListener;
    }

    public interface onMarqueeStatusListener {
        /**
         * 当滚动次数完毕时回调
         */
        void onStop();
    }
}
