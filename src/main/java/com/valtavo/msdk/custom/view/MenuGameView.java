/*
 * Shows a draggable floating ball inside a RelativeLayout, placed by left and top margins, which
 * opens a game page when tapped. A 3-second delayed message tucks the ball half past the nearer
 * side edge; each new touch cancels that message and pulls the ball fully back into view. Touch
 * down records the start point and margins, move offsets the margins by the total finger travel
 * and clamps them to the screen, and up treats small travel as a tap and anything else as a drag
 * that snaps to an edge. Both outcomes re-arm the tuck. The ball's size and image come from the
 * shared config and are reloaded through Glide after each tuck, touch down and tap.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

/**
 * 描述: 悬浮窗组件
 */
public class MenuGameView extends ImageView {

    /**
     * Log tag passed to SOLogUtil when the config needed for the ball is missing.
     */
    private static final String TAG = "com.valtavo.msdk.custom.view.MenuGameView";
    /**
     * 按钮图片宽度
     */
    private int mMenuBallWidth = 0;
    /**
     * 按钮图片高度
     */
    private int mMenuBallHeight = 0;
    /**
     * 上下间距
     */
    private int mMarginTop = 0;
    /**
     * 左右边距
     */
    private int mMarginLeft = 0;
    /**
     * Passed with the left margin in every setMargins call; only the right-side tuck sets it, to
     * minus half the ball width.
     */
    private int mMarginRight = 0;
    /**
     * 按住按钮时上一次Margin值记录
     */
    private int mLastMarginLeft = 0;
    /**
     * Margins captured at touch down; ACTION_MOVE adds the whole finger travel since down to these
     * values.
     */
    private int mLastMarginTop = 0;
    /**
     * 手指第一次触摸x坐标值
     */
    private int mFirstX;
    /**
     * 手指第一次触摸y坐标值
     */
    private int mFirstY;
    /**
     * 手指最后松手x坐标值
     */
    private int mLastX;
    /**
     * 手指最后松手y坐标值
     */
    private int mLastY;
    /**
     * 按钮隐藏处理，收到消息后按钮贴边隐藏一半
     */
    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // What 0 is the tuck request. A ball in the left half of the screen gets a negative
            // left margin, e.g. width 100 gives -50, so half of it lies off the left edge.
            // Otherwise, on a 1080-wide screen, the left margin becomes 1080 - 50 = 1030, leaving
            // half of it off the right edge.
            if (msg.what == 0) {
                //按钮隐藏逻辑处理
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                //按钮隐藏在左边
                if(mMarginLeft <= (mScreenWidth / 2)) {
                    mMarginLeft = (0 - mMenuBallWidth / 2);
                    lp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    setLayoutParams(lp);
                } else {//按钮隐藏在右边
                    mMarginLeft = mScreenWidth - (mMenuBallWidth / 2);
                    mMarginRight = (0 - mMenuBallWidth / 2);
                    lp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                    setLayoutParams(lp);
                }
                //重新加载按钮图片
                initMenuBall();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 当前的 context
     */
    private Context mContext;
    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 移动监听器
     */
    private XiPuBallMoveCallback mOnBallMoveListener;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 屏幕高度
     */
    private int mScreenHeight;
    /**
     * 添加入口图标的URL
     */
    private String mMenuBallUrl;

    /**
     * 构造函数
     */
    public MenuGameView(Context context, int pos, int screenWidth, int screenHeight, XiPuBallMoveCallback listener) {
        super(context);
        // Screen sizes must be stored before initViews, because initCoordinate derives the
        // starting margins from them.
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        initViews(context, pos);
        // The listener is assigned after initViews, so nothing during construction can reach it.
        this.mOnBallMoveListener = listener;
    }

    /**
     * 初始化Vivews
     */
    private void initViews(Context context, int pos) {
        // Stored first because initMenuBall needs a context for density conversion and Glide.
        mContext = context;
        //抗锯齿
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // 初始化按钮
        initMenuBall();
        //初始化位置
        initCoordinate(pos);
        //根据X、Y坐标显示按钮
        initMenuLocation();
        // Schedules the first tuck 3 seconds after the ball is created.
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 初始化按钮显示
     */
    private void initMenuBall() {
        // Runs before initCoordinate so the ball size is known when margins are computed. If the
        // config or its outer section is null, the sizes keep their earlier values (0 on the first
        // call) and only an error is logged.
        ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel != null && configModel.getGame_outer_config() != null) {
            mMenuBallWidth = SODensityUtil.fromPxWidth(mContext,configModel.getGame_outer_config().getWidth());
            mMenuBallHeight = SODensityUtil.fromPxWidth(mContext,configModel.getGame_outer_config().getHeight());
            mMenuBallUrl = configModel.getGame_outer_config().getImage();
            // Glide decodes the image at the ball size, caches it on disk and sets it as the
            // background once ready. Because this is asynchronous, the background can change after
            // the layout has already moved.
            Glide.with(mContext)
                    .load(mMenuBallUrl)
                    .override(mMenuBallWidth, mMenuBallHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        setBackground(resource);
                        }
                    });
        } else {
            SOLogUtil.e(TAG, "initMenuBall() getGame_outer_config is null");
        }
    }

    /**
     * 初始化悬浮窗初始位置坐标
     */
    private void initCoordinate(int pos) {
        // Each constant pins the ball to a corner or edge. For example, on a 1920-high screen with
        // a 100-high ball, LEFT_CENTER gives top 960 - 50 = 910 and RIGHT_TOP_CENTER gives 480 -
        // 50 = 430. Any other value throws and aborts construction.
        switch (pos) {
            case XiPuSDK.LEFT_TOP://左上角
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            case XiPuSDK.LEFT_CENTER:  //左居中
                mMarginLeft = 0;
                mMarginTop = (mScreenHeight / 2) - (mMenuBallHeight / 2);
                break;
            case XiPuSDK.LEFT_BOTTOM: //左下角
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mMenuBallHeight;
                break;
            case XiPuSDK.RIGHT_TOP: //右上角
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_CENTER: //右居中
                mMarginTop = (mScreenHeight / 2) - (mMenuBallHeight / 2);
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_BOTTOM: //右下角
                mMarginTop = mScreenHeight - mMenuBallHeight;
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            case XiPuSDK.RIGHT_TOP_CENTER: //右1/4处
                mMarginTop = (mScreenHeight / 4) - (mMenuBallHeight / 2);
                mMarginLeft = mScreenWidth - mMenuBallWidth;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below consumes the gesture, so move and up events keep arriving here
        // after the down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按住事件发生后执行代码的区域
                //按下时，移除按钮隐藏的信息
                mBallHideHandler.removeMessages(0);
                // Undoes a tuck by snapping to the nearer edge at full visibility, e.g. a
                // right-tucked ball at 1030 (> 540) moves to 1080 - 100 = 980.
                RelativeLayout.LayoutParams downLP = (RelativeLayout.LayoutParams) getLayoutParams();
                if (mMarginLeft <= (mScreenWidth / 2)) {
                    mMarginLeft = 0;
                } else {
                    mMarginLeft = mScreenWidth - mMenuBallWidth;
                }
                downLP.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(downLP);
                initMenuBall();
                // Refreshes the screen size from the grandparent so later clamping uses its
                // current dimensions; without a parent the old values remain.
                RelativeLayout layout = (RelativeLayout) getParent();
                if (layout != null) {
                    ViewGroup screen = (ViewGroup) layout.getParent();
                    mScreenWidth = screen.getWidth();
                    mScreenHeight = screen.getHeight();
                }
                // Raw screen coordinates are used so the deltas stay correct while the view itself
                // moves under the finger.
                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
                break;
            case MotionEvent.ACTION_MOVE: //移动事件发生后执行代码的区域
                //一次按下触摸屏幕的循环中，将移动拖动量的累积值增加。
                int distanceX = (int) event.getRawX() - mFirstX;
                int distanceY = (int) event.getRawY() - mFirstY;
                // The margin is absolute, not incremental: a down margin of 0 and a finger moving
                // from x 40 to x 240 give 200.
                mMarginLeft = mLastMarginLeft + distanceX;
                mMarginTop = mLastMarginTop + distanceY;
                //如果移动没有超过父布局的上下左下范围，就正常设置位置。
                if (mMarginLeft > 0) {//右边越过父布局部分处理。
                    if (mMarginLeft + mMenuBallWidth >= mScreenWidth) {
                        mMarginLeft = mScreenWidth - mMenuBallWidth;
                    }
                } else {
                    mMarginLeft = 0;
                }
                // Applies the same clamping vertically, against the screen height.
                if (mMarginTop > 0) { //底部越过父布局部分处理。
                    if (mMarginTop + mMenuBallHeight >= mScreenHeight) {
                        mMarginTop = mScreenHeight - mMenuBallHeight;
                    }
                } else {
                    mMarginTop = 0;
                }
                //按钮全部显示
                RelativeLayout.LayoutParams upLP = (RelativeLayout.LayoutParams) getLayoutParams();
                upLP.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                this.setLayoutParams(upLP);
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // Both axes must exceed 8 px, so a purely horizontal or vertical drag never shows
                // the tips.
                if(Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
                    if(mOnBallMoveListener != null) {
						mOnBallMoveListener.showTips(); 
                    }
                }
                break;
            case MotionEvent.ACTION_UP: //松开事件发生后执行代码的区域
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // Counts as a tap only when both axes moved less than 8 px; exactly 8 on either
                // axis counts as a drag. A tap opens the page and re-arms the tuck, and a drag
                // re-arms the tuck and snaps to an edge.
                if(Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) { //一次点击
                    showGameView();
                    //重新加载按钮图片
                    initMenuBall();
                    //设置按钮3秒后隐藏
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    //如果拖动结束，自动拖动到边界
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
                    //执行自动贴边挂件
                    this.autoEdge();
                }
                // Tips are hidden on every release, whether it was a tap or a drag.
                if(mOnBallMoveListener != null) {
                    mOnBallMoveListener.hideTips();
                }
                break;
        }
        return true;
    }

    /**
     * 弹出游戏页面
     */
    private void showGameView() {
        // The URL and orientation come from the outer game config, plus two flags, and the
        // activity is started from this view's context.
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        intent.putExtra("url", ParamUtil.getConfigModel().getGame_outer_config().getOpen_url());
        intent.putExtra("is_close_view", true);
        intent.putExtra("mini_game_task", true);
        intent.putExtra("orientation", ParamUtil.getConfigModel().getGame_outer_config().getOrientation());
        getContext().startActivity(intent);
    }

    /**
     * 初始位置
     */
    private void initMenuLocation() {
        //初始化，设置按钮默认高度
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mMenuBallWidth, mMenuBallHeight);
        // Anchoring to the parent's top-left corner makes the left and top margins act as absolute
        // coordinates; the bottom margin is always 0.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        //设置按钮位置
        lp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(lp);
    }

    /**
     * 默认在拖动后自动贴边
     */
    public void autoEdge() {
        //获取父布局尺寸
        RelativeLayout layout = (RelativeLayout) getParent();
        // Returns without moving when the grandparent is null. Otherwise it refreshes the screen
        // size and snaps the left margin to the nearer edge, keeping the top margin, e.g. 600 >
        // 540 becomes 1080 - 100 = 980.
        ViewGroup screen = (ViewGroup) layout.getParent();
        if(screen == null) {
            return;
        }

        mScreenWidth = screen.getWidth();
        mScreenHeight = screen.getHeight();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (mMarginLeft <= (mScreenWidth / 2)) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mMenuBallWidth;
        }
        lp.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A removed ball drops its pending hide, which would lay it out and reload its image.
        mBallHideHandler.removeMessages(0);
    }
}
