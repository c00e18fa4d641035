/*
 * Implements a draggable floating menu ball that sits inside a RelativeLayout whose own parent
 * spans the screen. The constructor sizes the ball and loads its expanded image from the remote
 * ball config. It places the ball at one of six preset corners or edge centres, then schedules a
 * hide three seconds later that tucks half of it past the nearest side edge and swaps in the
 * folded image. A press expands and re-anchors the ball, a drag moves it by changing margins
 * within the screen bounds, and a tap opens the navigation dialog. Dropping the finger on the
 * screen centre hides the ball's container and starts listening for shakes; the margins are shared
 * state read and written by the touch handler, the hide handler and autoEdge.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.dialog.XiPuNavigateDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

public class MenuBallDynamicView extends ImageView {
    private static final String TAG = MenuBallDynamicView.class.getName();
    private Context mContext;
    private Paint mPaint;
    /**
     * Ball size in pixels; these zeros are replaced in initMenuBall before any layout, by the
     * 60-based default or by the config image size.
     */
    private int mMenuBallWidth = 0;
    private int mMenuBallHeight = 0;
    /**
     * Position inside the parent RelativeLayout, which aligns the ball to its top-left;
     * mMarginLeft goes negative when the hide handler tucks the ball half off-screen.
     */
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    /**
     * Margins captured at ACTION_DOWN; each move adds the total finger offset to these rather than
     * to the current margins, so small errors don't accumulate.
     */
    private int mLastMarginLeft = 0;
    private int mLastMarginTop = 0;
    /**
     * Raw screen coordinates of the press, compared with the latest raw point to tell a tap (under
     * 8 px on both axes) from a drag.
     */
    private int mFirstX;
    private int mFirstY;
    private int mLastX;
    private int mLastY;
    private XiPuNavigateDialog mXiPuNavigateDialog;

    private XPSensorEventListener mXPSEListener;

    /**
     * Bounds used for clamping, snapping and the centre dismiss zone; they start from the
     * constructor arguments and are refreshed from the parent's parent on press and in autoEdge.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private String mMenuBallUrl;

    public MenuBallDynamicView(Context context, int position, int screenWidth, int screenHeight, XiPuBallMoveCallback ballMoveCallback) {
        super(context);
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        // initViews runs before mOnBallMoveListener is assigned; nothing in it calls the listener,
        // and its hide is only queued, not run.
        initViews(context, position);
        canSayGoodbye = true;
        this.mOnBallMoveListener = ballMoveCallback;
    }

    /**
     * Set true in the constructor and cleared by the first dismissal.
     */
    private boolean canSayGoodbye;
    /**
     * Receives showTips/hideTips during drags and onShake after dismissal; it may be null, and
     * every use is null-checked.
     */
    private XiPuBallMoveCallback mOnBallMoveListener;

    private void initViews(Context context, int position) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // The size must be known before initCoordinate, which subtracts it for centre, right and
        // bottom positions, and before initMenuLocation builds the layout params from it.
        initMenuBall(true);
        initCoordinate(position);
        initMenuLocation();
        // First auto-hide after 3 s; message 0 is the only one mBallHideHandler handles, and a
        // touch down removes it.
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);

    }

    private void initMenuBall(final boolean isExpand) {
        // Default size kept when the ball config is absent or closed; in that case the method
        // returns without loading any image.
        mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, 60);
        mMenuBallHeight = SODensityUtil.fromPxWidth(mContext, 60);
        ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel == null || configModel.getBall_config() == null || !configModel.getBall_config().isOpen()) {
            SOLogUtil.e(TAG, "initMenuBall() ball config isopen = false");
            return;
        }
        // isExpand picks the unfold image and size for an active ball and the fold image for the
        // tucked one; both branches also set mMenuBallWidth/Height, which the positioning code
        // reads right after.
        if (isExpand){
            mMenuBallUrl = configModel.getBall_config().getImages().getUnfold().getUrl();
            mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getUnfold().getWidth());
            mMenuBallHeight =  SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getUnfold().getHeight());
        } else {
            mMenuBallUrl = configModel.getBall_config().getImages().getFold().getUrl();
            mMenuBallWidth = SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getFold().getWidth());
            mMenuBallHeight =  SODensityUtil.fromPxWidth(mContext, configModel.getBall_config().getImages().getFold().getHeight());
        }
        // The load is asynchronous; the drawable becomes the background rather than the image
        // source, and a failed load falls back to a bundled drawable through setLocationMenu.
        Glide.with(mContext)
                .load(mMenuBallUrl)
                .override(mMenuBallWidth, mMenuBallHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        setLocationMenu(isExpand);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable view, GlideAnimation<? super GlideDrawable> load) {
                        setBackground(view);
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void setLocationMenu(boolean isExpand) {
        // Picks a packaged mipmap by SDK type and expanded state, resolved by name at runtime
        // through XiPuUtil.selectFindRes; the last branch covers every other SDK type.
        if (ParamUtil.getSdkType().equals(ParamUtil.REN_WAN_SDK)) {
            if (isExpand) {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press_rw"));
            } else {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal_rw"));
            }
        } else if (ParamUtil.getSdkType().equals(ParamUtil.YIN_WAN_SDK)) {
            if (isExpand) {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press_yw"));
            } else {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal_yw"));
            }
        } else {
            if (isExpand) {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press"));
            } else {
                setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal"));
            }
        }

    }

    /**
     * Example: RIGHT_CENTER on a 1080x1920 screen with a 120 px ball gives top 960-60=900 and left
     * 960. Any other value throws, so construction fails on an unknown position.
     */
    private void initCoordinate(int position) {
        switch (position) {
            case XiPuSDK.LEFT_TOP:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            case XiPuSDK.LEFT_CENTER:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight / 2 - mMenuBallHeight / 2;
                break;
            case XiPuSDK.LEFT_BOTTOM:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mMenuBallHeight;
                break;
            case XiPuSDK.RIGHT_TOP:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth -  mMenuBallWidth;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_CENTER:
                mMarginTop = mScreenHeight / 2 - mMenuBallHeight / 2;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_BOTTOM:
                mMarginTop = mScreenHeight - mMenuBallHeight;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view receives the whole gesture after ACTION_DOWN; other
        // actions change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下,
                // Cancels a pending hide so the ball doesn't tuck away during the gesture.
                mBallHideHandler.removeMessages(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The expanded size is taken first, so the edge position below uses its width.
                initMenuBall(true);
                // Pulls a tucked ball back onto the nearest side: on a 1080 px screen with a 120
                // px ball, a left of 1020 is past 540 and becomes 960, while -60 becomes 0.
                if (mMarginLeft <= mScreenWidth / 2) {
                    mMarginLeft = 0;
                } else {
                    mMarginLeft = mScreenWidth-mMenuBallWidth;
                }
                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(layoutParams);

                // 获得父容器（整个屏幕）的大小
                RelativeLayout parent = (RelativeLayout) getParent();
                // The refreshed size applies to the clamping and zone checks in later moves; the
                // snap above used the previous values.
                if (parent != null) {
                    ViewGroup wholeScreen = (ViewGroup) parent.getParent();
                    mScreenWidth = wholeScreen.getWidth();
                    mScreenHeight = wholeScreen.getHeight();
                }

                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                // The snapped margins become the drag origin.
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
                break;
            case MotionEvent.ACTION_MOVE://移动,(手指移动)动态改变MarginLeft和MarginTop的值
                int dx = (int) event.getRawX() - mFirstX;
                int dy = (int) event.getRawY() - mFirstY;

                // Example: origin left 900 and dx 200 give 1100; 1100+120 reaches 1080, so left
                // clamps to 960. Top is clamped the same way against the height.
                mMarginLeft = mLastMarginLeft + dx;
                mMarginTop = mLastMarginTop + dy;

                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else if (mMarginLeft + mMenuBallWidth >= mScreenWidth) {
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if (mMarginTop + mMenuBallHeight >= mScreenHeight) {
                    mMarginTop = mScreenHeight - mMenuBallHeight;
                }

                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(layoutParams);
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // The dismiss zone is a square 80 dp wide around the screen centre, tested on the
                // finger's raw position rather than on the ball's margins.
                int deleteRadius = SODensityUtil.dip2px(mContext, 40);
                if (mLastX > mScreenWidth / 2 - deleteRadius && mLastX < mScreenWidth / 2 + deleteRadius && mLastY > mScreenHeight / 2 - deleteRadius && mLastY < mScreenHeight / 2 + deleteRadius) {
                    sayGoodbye();
                }

                // 移动距离大于8认为移动了
                if (Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
                    // Both axes must exceed 8 px, so a purely horizontal or vertical drag never
                    // shows tips; qualifying move events call showTips each time.
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.showTips();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // A tap opens the dialog and keeps the expanded image, while a drag snaps the ball
                // to the nearest side. Either way a new 3 s hide is queued and the tips are
                // hidden.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    showNavigateDialog();
                    initMenuBall(true);
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                    autoEdge();
                }
                if (mOnBallMoveListener != null) {
                    mOnBallMoveListener.hideTips();
                }
                break;
        }
        return true;
    }

    private void showNavigateDialog(){
        if (mContext == null){
            return;
        }
        // The dialog is created once and reused; a reopened dialog reloads its default URL before
        // showing.
        if (mXiPuNavigateDialog == null){
            mXiPuNavigateDialog = new XiPuNavigateDialog(mContext);
        }else {
            mXiPuNavigateDialog.loadDefaultUrl();
        }
        mXiPuNavigateDialog.show();


    }

    /**
     * Returns null until the first tap has opened the dialog.
     */
    public XiPuNavigateDialog getNavigateDialog(){
        return mXiPuNavigateDialog;
    }

    private void sayGoodbye() {
        // canSayGoodbye makes the dismissal run at most once, since the move events keep arriving while
        // the finger stays in the zone.
        if (!canSayGoodbye) return;
        try {
            // Vibration failures are caught and printed, so the dismissal still goes ahead.
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the whole parent container, not just the ball, then registers the shake listener.
        RelativeLayout parent = (RelativeLayout) getParent();
        parent.setVisibility(View.GONE);
        parent.clearFocus();
        parent.setFocusable(false);
        canSayGoodbye = false;
        onMenuBallDismissing();
    }

    private void initMenuLocation() {
        // Both align rules pin the view to the parent's top-left, so the margins alone set its
        // position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMenuBallWidth, mMenuBallHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(layoutParams);
    }


    /**
     * Public so callers can re-anchor the ball; it returns early, leaving the margins untouched,
     * when the parent has no parent of its own. It uses the same half-width rule as the press
     * snap.
     */
    public void autoEdge() {
        RelativeLayout parent = (RelativeLayout) getParent();
        ViewGroup viewGroup = (ViewGroup) parent.getParent();
        if (viewGroup == null) {
            return;
        }
        mScreenWidth = viewGroup.getWidth();
        mScreenHeight = viewGroup.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (mMarginLeft <= mScreenWidth / 2) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mMenuBallWidth;
        }
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Handler() binds to the constructing thread's looper, so hides run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Tucks the ball half past the nearer side: with a 120 px ball, left becomes
                    // -60, or on a 1080 px screen 1020 with a -60 right margin. The folded image
                    // and size are loaded afterwards.
                    if (mMarginLeft <= mScreenWidth / 2) {
                        mMarginLeft = 0 - mMenuBallWidth/2;
                        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                        setLayoutParams(layoutParams);
                    } else {
                        mMarginLeft = mScreenWidth-mMenuBallWidth/2;
                        mMarginRight = 0-mMenuBallWidth/2;
                        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                        setLayoutParams(layoutParams);
                    }
                    initMenuBall(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Obtains the shared sensor listener once and sets its shake listener again on each dismissal,
     * forwarding shakes to mOnBallMoveListener.
     */
    private void onMenuBallDismissing() {
        if (mXPSEListener == null) {
            //初始化感应监听器
            mXPSEListener = XPSensorEventListener.getInstance(mContext);
        }
        if (mXPSEListener != null) {
            mXPSEListener.setOnShakeListener(new XPSensorEventListener.OnShakeListener() {
                @Override
                public void onShake() {
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.onShake();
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
