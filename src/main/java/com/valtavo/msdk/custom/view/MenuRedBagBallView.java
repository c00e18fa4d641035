/*
 * A floating red-envelope icon sits inside a RelativeLayout and is positioned only through its
 * margins, which the hide handler, the touch handling and autoEdge all read and rewrite. The
 * constructor puts the ball at the requested corner and schedules a message that, 3 seconds later,
 * pushes half of the ball past the nearer side edge. On touch down that pending hide is cancelled,
 * the ball is pulled fully back on screen, and the bounds are refreshed. Moves drag the ball
 * within bounds, and a finger near the screen centre hides the container once and arms a shake
 * listener. On release, a tap opens the navigate dialog and a drag snaps the ball to an edge; both
 * paths schedule the hide again.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 红包icon浮标
 */
public class MenuRedBagBallView extends ImageView {
    /**
     * Built with this ball's context on the first tap; later taps reuse it and reload its default
     * URL.
     */
    private XiPuRedNavigateDialog mXiPuRedNavigateDialog;

    /**
     * Side of the square view in pixels. Every edge position subtracts either this value or half
     * of it, so it must be set before any coordinates are computed.
     */
    private int mBallSize = 0;
    /**
     * mMarginLeft is the ball's x position. The side rule used everywhere is mMarginLeft <=
     * mScreenWidth / 2, which means left, and anything else means right.
     */
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    /**
     * Margins captured at ACTION_DOWN. Each move adds the total finger offset since the press to
     * these values, not to the previous move's result.
     */
    private int mLastMarginLeft = 0;
    private int mLastMarginTop = 0;

    /**
     * Bounds start from the constructor arguments. They are replaced by the grandparent view's
     * size on touch down and in autoEdge.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mLastX;
    private int mLastY;
    /**
     * Raw screen coordinates of the press. They are compared against mLastX and mLastY with an
     * 8-pixel threshold to tell a tap from a drag.
     */
    private int mFirstX;
    private int mFirstY;

    private Context mContext;
    private float mRadius = 12;
    private float pointX = mRadius;
    private float pointY = pointX;
    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Paint mPaint;
    private int mBubbleNormalRes;
    private int mBubblePressRes;
    private int mBadgeCount = 0;
    private XiPuBallMoveCallback mXiPuBallMoveCallback;
    private boolean canSayGoodbye = true;
    private XPSensorEventListener mXPSEListener;
    //浮标是否正在被拉动
    private boolean isDragging = true;

    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuRedBagBallView.this.getLayoutParams();
                // Example with a width of 1080 and a ball of 180: a left margin of 300 is at most
                // 540, so it becomes -90 and half the ball leaves the left edge. A margin of 700
                // becomes 990, with a right margin of -90.
                if (mMarginLeft <= mScreenWidth / 2) {
                    mMarginLeft = 0 - mBallSize / 2;
                    layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    MenuRedBagBallView.this.setLayoutParams(layoutParams);
                    setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_cicle_red_bag"));
                } else {
                    mMarginLeft = mScreenWidth - mBallSize / 2;
                    mMarginRight = 0 - mBallSize / 2;
                    layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    MenuRedBagBallView.this.setLayoutParams(layoutParams);
                    setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_right"));
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * An unknown location constant makes initCoordinate throw a RuntimeException, so construction
     * fails.
     */
    public MenuRedBagBallView(Context context, int location, int screenWidth, int screenHeight, XiPuBallMoveCallback ballMoveCallback) {
        super(context);
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        initViews(context, location);
        canSayGoodbye = true;
        mXiPuBallMoveCallback = ballMoveCallback;
    }

    private void initViews(Context context, int location) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // Computed before initCoordinate because the corner positions subtract the ball size.
        mBallSize = SODensityUtil.fromPxWidth(mContext, 60);
        //初始化激活球坐标
        initCoordinate(location);
        //设置位置
        setLocation();

        mBubbleNormalRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_bubble_normal_redbag");
        setBackgroundResource(mBubbleNormalRes);
        //设置延时3秒后吸边
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    // 在布局中初始化激活球坐标
    private void initCoordinate(int location) {
        // Example with a height of 1920, a width of 1080 and a ball of 180: RIGHT_CENTER gives a
        // top of 960 - 90 = 870 and a left of 900.
        switch (location) {
            case XiPuSDK.LEFT_TOP:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            case XiPuSDK.LEFT_CENTER:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight / 2 - mBallSize / 2;
                break;
            case XiPuSDK.LEFT_BOTTOM:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mBallSize;
                break;
            case XiPuSDK.RIGHT_TOP:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_CENTER:
                mMarginTop = mScreenHeight / 2 - mBallSize / 2;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_BOTTOM:
                mMarginTop = mScreenHeight - mBallSize;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels the pending half-hide so it cannot move the ball away in the middle of a
                // gesture.
                mBallHideHandler.removeMessages(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuRedBagBallView.this.getLayoutParams();
                // Undoes any half-hide by placing the ball fully inside on its current side, and
                // restores the normal image.
                if (mMarginLeft <= mScreenWidth / 2) {
                    mMarginLeft = 0;
                } else {
                    mMarginLeft = mScreenWidth - mBallSize;
                }
                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                MenuRedBagBallView.this.setLayoutParams(layoutParams);
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_bubble_normal_redbag"));

                // While attached, bounds come from the size of the parent's parent, so later
                // clamping uses the real container size.
                RelativeLayout relativeLayout = (RelativeLayout) this.getParent();
                if (relativeLayout != null) {
                    ViewGroup parentView = (ViewGroup) relativeLayout.getParent();
                    mScreenWidth = parentView.getWidth();
                    mScreenHeight = parentView.getHeight();
                }

                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                // Drag origin. Its values are taken after the snap above, so moves start from the
                // unhidden position.
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) event.getRawX() - mFirstX; //移动的距离
                int offsetY = (int) event.getRawY() - mFirstY;

                // Example: a press at raw x 100 with a left margin of 0, then a move to 250, gives
                // a left margin of 150. The result is then clamped to the range 0 to width minus
                // ball size.
                mMarginLeft = mLastMarginLeft + offsetX;
                mMarginTop = mLastMarginTop + offsetY;
                //根据Marge调整控件位置
                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else if (mMarginLeft + mBallSize >= mScreenWidth) {
                    mMarginLeft = mScreenWidth - mBallSize;
                }
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if (mMarginTop + mBallSize >= mScreenHeight) {
                    mMarginTop = mScreenHeight - mBallSize;
                }

                RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) getLayoutParams();
                moveParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(moveParams);

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // The centre zone is a box extending 40 dp each way from the screen centre. It is
                // tested with the raw finger position, not with the ball's margins.
                int defaultRange = SODensityUtil.dip2px(mContext, 40);
                int xCenter = mScreenWidth / 2;
                int leftMin = xCenter - defaultRange;
                int leftMax = xCenter + defaultRange;
                int rightMin = xCenter - defaultRange;
                int rightMax = xCenter + defaultRange;
                int yCenter = mScreenHeight / 2;
                int centerYMin = yCenter - defaultRange;
                int centerYMax = yCenter + defaultRange;


                if ((mLastX > leftMin && mLastX < leftMax && mLastY > centerYMin && mLastY < centerYMax) ||
                        (mLastX > rightMin && mLastX < rightMax && mLastY > centerYMin && mLastY < centerYMax)) {
                    // Only the first entry into the zone has any effect, because sayGoodbye clears
                    // canSayGoodbye.
                    sayGoodbye();
                }

                // Tips show only when the finger has moved more than 8 px on both axes. The
                // callback can fire on every move event that passes this test.
                if (Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
                    if (mXiPuBallMoveCallback != null) {
                        mXiPuBallMoveCallback.showTips();
                    }
                }
                isDragging = true;

                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // Under 8 px on both axes counts as a tap. Anything else is treated as a drag and
                // snaps to an edge at once.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    showNavigateDialog();
                    setBackgroundResource(mBubbleNormalRes);
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    //设置延时3秒后吸边
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                    autoEdge();
                }

                // Tips are hidden on every release, whether the gesture was a tap or a drag.
                if (mXiPuBallMoveCallback != null) {
                    mXiPuBallMoveCallback.hideTips();
                }

                break;
        }
        // Every event is consumed, so the ball handles its own taps and no click listener or
        // parent receives them.
        return true;
    }

    private void showNavigateDialog() {
        if (mContext == null) {
            Log.d(XiPuUtil.TAG, "mContext is null");
            return;
        }
        if (mXiPuRedNavigateDialog == null) {
            mXiPuRedNavigateDialog = new XiPuRedNavigateDialog(mContext);
        } else {
            mXiPuRedNavigateDialog.loadDefaultUrl();
        }
        mXiPuRedNavigateDialog.show();
    }

    public XiPuRedNavigateDialog getRedNavigateDialog() {
        return mXiPuRedNavigateDialog;
    }

    private void sayGoodbye() {
        // canSayGoodbye makes this run at most once per view, so repeated moves inside the centre zone
        // neither vibrate nor hide the parent again.
        if (!canSayGoodbye) return;
        try {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole parent container is set to GONE, not just the ball. The shake listener armed
        // afterwards passes later shakes to the callback's onShake.
        RelativeLayout relativeLayout = (RelativeLayout) getParent();
        relativeLayout.setVisibility(GONE);
        relativeLayout.clearFocus();
        relativeLayout.setFocusable(false);
        canSayGoodbye = false;
        onMenuBallDismissing();
    }


    // 根据mMarge更新设置布局位置
    private void setLocation() {
        // The view is a square of mBallSize, anchored to the parent's top-left, so the margins act
        // as absolute x/y offsets.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallSize, mBallSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(params);
    }

    /**
     * 自动吸边
     */
    public void autoEdge() {
        // Unlike the hide message, this keeps the ball fully inside the bounds. It refreshes the
        // bounds first and returns early if there is no grandparent.
        RelativeLayout relativeLayout = (RelativeLayout) this.getParent();
        ViewGroup parentView = (ViewGroup) relativeLayout.getParent();
        if (parentView == null) return;
        mScreenWidth = parentView.getWidth();
        mScreenHeight = parentView.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MenuRedBagBallView.this.getLayoutParams();
        if (mMarginLeft <= mScreenWidth / 2) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mBallSize;
        }
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        MenuRedBagBallView.this.setLayoutParams(layoutParams);
    }


    /**
     * Gets the shared sensor listener lazily and sets its shake listener, replacing any earlier
     * one on each call.
     */
    private void onMenuBallDismissing() {
        if (mXPSEListener == null) {
            mXPSEListener = XPSensorEventListener.getInstance(mContext);
        }
        if (mXPSEListener != null) {
            mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
                @Override
                public void onShake() {
                    if (mXiPuBallMoveCallback != null) {
                        mXiPuBallMoveCallback.onShake();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A removed ball drops its pending hide, which would lay it out and reload its image.
        mBallHideHandler.removeMessages(0);
    }
}
