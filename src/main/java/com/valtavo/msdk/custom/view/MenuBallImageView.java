/*
 * Draws a draggable floating ball and a popup menu for an Android screen, and keeps the ball's
 * position as left and top margins inside a RelativeLayout that sits in a larger screen container.
 * A touch that moves less than 8 pixels opens the menu. A drag moves the ball within the screen
 * bounds and then snaps it to the nearer side edge. Three seconds after the last interaction, a
 * handler message tucks the ball half off that edge. Dragging the ball into a small central square
 * hides its parent layout and registers a shake listener, whose shake event is passed on to the
 * move callback.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuBallImageView extends ImageView {

    public static final String TAG = "com.valtavo.msdk.custom.view.MenuBallImageView";

    //按钮大小
    private int mBallSize = 0;
    private Context mContext;

    /**
     * Position state shared by touch handling, edge snapping, the hide handler and the menu; every
     * layout update re-applies these three values through setMargins.
     */
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    /**
     * Margins captured on ACTION_DOWN; each move adds the raw finger offset to these, not to the
     * previous move's result.
     */
    private int mLastMarginLeft = 0;
    private int mLastMarginTop = 0;
    /**
     * Raw screen coordinates at ACTION_DOWN, used both for drag offsets and for the 8-pixel tap
     * threshold.
     */
    private int mFirstX;
    private int mFirstY;
    private int mLastX;
    private int mLastY;
    /**
     * Seeded by the constructor, then refreshed from the parent's parent on each touch-down and
     * each autoEdge call.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set true after construction and cleared by sayGoodbye, so the hide-and-vibrate path runs at
     * most once per instance.
     */
    private boolean canSayGoodbye;

    protected int mMenuLayoutWidth;

    private Paint mPaint;
    private LinearLayout mMenuLayout;
    private XiPuBallMoveCallback mOnBallMoveListener;

    /**
     * Created lazily on the first tap and then reused; its dismiss listener brings the ball back.
     */
    public PopupWindow popupWindow = null;

    int mBubblePressRes; // 菜单左右的气泡(按下)
    int mBubbleNormalRes;// 菜单左右的气泡(抬起)
    Drawable drawableLeftBg;// 菜单的左边背景
    Drawable drawableRightBg;// 菜单的右边背景


    /**
     * Static, so all instances share it; setupMenuItem clears it and then fills index 0 with the
     * left bubble and index 1 with the right bubble, and showBallMenu relies on that order.
     */
    private static List<ImageView> mMenuImg = new ArrayList<>();

    /**
     * Message 0 tucks the ball half off its nearer edge. For example, with width 1080 and ball
     * 180, the left margin becomes -90 on the left half, or 990 with a right margin of -90 on the
     * right half.
     */
    @SuppressLint("HandlerLeak")
    private Handler mBallHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (mMarginLeft <= mScreenWidth / 2) {
                    mMarginLeft = 0 - mBallSize / 2;
                } else {
                    mMarginLeft = mScreenWidth - mBallSize / 2;
                    mMarginRight = 0 - mBallSize / 2;
                }
                params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(params);
                setBackgroundResource(mBubbleNormalRes);
            }

            super.handleMessage(msg);
        }
    };

    private XPSensorEventListener mXPSEListener;

    /**
     * Screen size must be stored before initView, because initCoordinate and setupMenuItem read
     * it; the callback is assigned afterwards and is not used during construction.
     */
    public MenuBallImageView(Context context, int location, int screenWidth, int screenHeight, XiPuBallMoveCallback callback) {
        super(context);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        initView(context, location);
        canSayGoodbye = true;
        mOnBallMoveListener = callback;
    }

    private void initView(Context con, int location) {
        mContext = con;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        // The ball size must be known before initCoordinate subtracts it from the screen size.
        mBallSize = SODensityUtil.fromPxWidth(mContext, 60);

        // Order matters: the bubble resource IDs are needed by setMenuLayout and the background
        // call, and the margins from initCoordinate are read by setBallDefaultLocation and by
        // setupMenuItem's side choice.
        initResID();
        initCoordinate(location);
        setBallDefaultLocation();
        setMenuLayout();
        setBackgroundResource(mBubblePressRes);
        // The first auto-hide is scheduled just as after a drag; a touch-down cancels it.
        mBallHideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 初始化图片ID
     */
    private void initResID() {
        // mutate() gives these drawables their own state, so using them as the menu background
        // does not change other users of the same resource.
        drawableLeftBg = getResources().getDrawable(XiPuUtil.selectFindRes(mContext, "drawable", "xp_menu_left_bg")).mutate();
        drawableRightBg = getResources().getDrawable(XiPuUtil.selectFindRes(mContext, "drawable", "xp_menu_right_bg")).mutate();
        mBubblePressRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press");
        mBubbleNormalRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal");
        // The default bubble IDs stay in place unless the SDK type matches one of the two
        // variants, which swap in their own press and normal images.
        if (ParamUtil.getSdkType().equals(ParamUtil.REN_WAN_SDK)) {
            mBubblePressRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press_rw");
            mBubbleNormalRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal_rw");
        } else if (ParamUtil.getSdkType().equals(ParamUtil.YIN_WAN_SDK)){
            mBubblePressRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_press_yw");
            mBubbleNormalRes = XiPuUtil.selectFindRes(mContext, "mipmap", "xp_bubble_normal_yw");
        }
    }

    /**
     * 初始化按钮初始位置
     */
    private void setBallDefaultLocation() {
        // Both rules anchor the ball to the parent's top-left corner, so the left and top margins
        // alone give its absolute position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBallSize, mBallSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(params);
    }

    /**
     * 按钮初始位置
     */
    private void initCoordinate(int location) {

        // Each corner or centre option sets margins from the screen size. For example, height 1920
        // and ball 180 give a top of 870 for centre and 1740 for bottom; any other value throws.
        switch (location) {
            // 左上
            case XiPuSDK.LEFT_TOP:
                mMarginTop = 0;
                mMarginLeft = 0;
                break;
            // 左中
            case XiPuSDK.LEFT_CENTER:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight / 2 - mBallSize / 2;
                break;
            // 左下
            case XiPuSDK.LEFT_BOTTOM:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mBallSize;
                break;
            // 右上
            case XiPuSDK.RIGHT_TOP:
                mMarginTop = 0;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            // 右中
            case XiPuSDK.RIGHT_CENTER:
                mMarginTop = mScreenHeight / 2 - mBallSize / 2;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            // 右下
            case XiPuSDK.RIGHT_BOTTOM:
                mMarginTop = mScreenHeight - mBallSize;
                mMarginLeft = mScreenWidth - mBallSize;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }

    /**
     * Always returns true, so this view consumes the whole gesture and receives every move and up
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Cancels a pending tuck so the ball cannot jump while it is being dragged.
                mBallHideHandler.removeMessages(0);
                // Screen bounds are re-read from the grandparent here, so clamping during the drag
                // uses the current container size.
                RelativeLayout parent = (RelativeLayout) getParent();
                if (parent != null) {
                    ViewGroup screen = (ViewGroup) parent.getParent();
                    mScreenWidth = screen.getWidth();
                    mScreenHeight = screen.getHeight();
                }
                setBackgroundResource(mBubblePressRes);

                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
            }
            break;
            case MotionEvent.ACTION_UP: {
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // A tap needs both axes to move under 8 pixels; otherwise the gesture counts as a
                // drag, which re-arms the hide timer and snaps to an edge.
                if (Math.abs(mFirstX - mLastX) < 8 && Math.abs(mFirstY - mLastY) < 8) {
                    showBallMenu();
                } else {
                    mBallHideHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                    autoEdge();
                }
                // Tips are hidden on every release, whether the gesture was a tap or a drag.
                if (mOnBallMoveListener != null) {
                    mOnBallMoveListener.hideTips();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // The offset from the down point is added to the saved margins. For example, a
                // saved left of 100 plus a 50-pixel move gives 150, limited to 0 and width minus
                // ball (900 for 1080 and 180).
                int moveXLength = (int) event.getRawX() - mFirstX;
                int moveYLength = (int) event.getRawY() - mFirstY;
                mMarginLeft = mLastMarginLeft + moveXLength;
                mMarginTop = mLastMarginTop + moveYLength;
                if (mMarginLeft <= 0) {
                    mMarginLeft = 0;
                } else {
                    if (mMarginLeft + mBallSize >= mScreenWidth) {
                        mMarginLeft = mScreenWidth - mBallSize;
                    }
                }
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else {
                    if (mMarginTop + mBallSize >= mScreenHeight) {
                        mMarginTop = mScreenHeight - mBallSize;
                    }
                }
                RelativeLayout.LayoutParams paramsMove = (RelativeLayout.LayoutParams) getLayoutParams();
                paramsMove.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(paramsMove);
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                // “再见”操作
                int goodByeWidth = SODensityUtil.dip2px(mContext, 40);
                // The goodbye zone is a square of 40 dp on each side of the screen centre, tested
                // against the raw finger position rather than the ball's margins.
                int goodByeX1 = mScreenWidth / 2 - goodByeWidth;
                int goodByeX2 = mScreenWidth / 2 + goodByeWidth;
                int goodByeY1 = mScreenHeight / 2 - goodByeWidth;
                int goodByeY2 = mScreenHeight / 2 + goodByeWidth;
                if (mLastX > goodByeX1 && mLastX < goodByeX2 && mLastY > goodByeY1 && mLastY < goodByeY2) {
                    sayGoodbye();
                }

                // Tips appear only when the finger has moved more than 8 pixels on both axes, so a
                // purely horizontal or vertical drag does not show them.
                if (Math.abs(mFirstX - mLastX) > 8 && Math.abs(mFirstY - mLastY) > 8) {
                    if (mOnBallMoveListener != null) {
                        mOnBallMoveListener.showTips();
                    }
                }

            }
            break;
        }
        return true;
    }


    /**
     * 自动贴边
     */
    public void autoEdge() {
        // Snaps to the left edge when the left margin is at most half the width, otherwise to the
        // right. For example, width 1080, ball 180 and left 600 give 900. It returns early when
        // the container is missing.
        RelativeLayout parent = (RelativeLayout) getParent();
        ViewGroup screen = (ViewGroup) parent.getParent();
        if (screen == null) return;
        mScreenWidth = screen.getWidth();
        mScreenHeight = screen.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (mMarginLeft <= mScreenWidth / 2) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mBallSize;
        }
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(params);
    }

    /**
     * 让菜单消失
     */
    private void sayGoodbye() {
        if (!canSayGoodbye) {
            return;
        }
        // A failed vibration is caught and logged so that the hide still goes ahead.
        try {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole parent layout is hidden, not only the ball, and it stops taking focus.
        RelativeLayout parent = (RelativeLayout) getParent();
        parent.setVisibility(View.GONE);
        parent.clearFocus();
        parent.setFocusable(false);
        canSayGoodbye = false;
        onMenuBallDismissing();
    }

    /**
     * 摇一摇恢复
     */
    private void onMenuBallDismissing() {
        // The listener comes from getInstance and is kept in a field, so later calls reuse the
        // same instance.
        if (mXPSEListener == null) {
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

    @SuppressLint("NewApi")
    private void showBallMenu() {
        // Opens the menu beside the ball. The ball is hidden while the popup shows and restored
        // when the popup is dismissed.
        if (mMenuLayout == null) return;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mMenuLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // The popup is built once with no background, outside touches allowed and focus off,
            // so touches outside it still reach the underlying screen.
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(true);
            // PopWindow不拦截点击事件
            popupWindow.setFocusable(false);
            int ball_animation_style = XiPuUtil.selectFindRes(mContext, "style", "xp_ball_style");
            popupWindow.setAnimationStyle(ball_animation_style);
        }
        // The ball is snapped to its edge before the side is chosen, so the later half-width test
        // always matches the edge the ball is on.
        setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (mMarginLeft <= mScreenWidth / 2) {
            mMarginLeft = 0;
        } else {
            mMarginLeft = mScreenWidth - mBallSize;
            mMarginRight = 0;
        }
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        setLayoutParams(params);

        // The side decides the background, which bubble of mMenuImg is visible, and the popup's x
        // position: 0 on the left, the screen width on the right.
        if (mMarginLeft <= mScreenWidth / 2) {// 左边
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mMenuLayout.setBackgroundDrawable(drawableLeftBg);
            } else {
                mMenuLayout.setBackground(drawableLeftBg);
            }
            mMenuImg.get(0).setVisibility(View.VISIBLE);
            mMenuImg.get(1).setVisibility(View.GONE);

            popupWindow.showAtLocation(MenuBallImageView.this, Gravity.NO_GRAVITY, 0, mMarginTop);
        } else {// 右边
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mMenuLayout.setBackgroundDrawable(drawableRightBg);
            } else {
                mMenuLayout.setBackground(drawableRightBg);
            }
            mMenuImg.get(0).setVisibility(View.GONE);
            mMenuImg.get(1).setVisibility(View.VISIBLE);
            popupWindow.showAtLocation(MenuBallImageView.this, Gravity.NO_GRAVITY, mScreenWidth, mMarginTop);
        }

        setBackgroundResource(mBubblePressRes);

        // On dismiss the ball is shown again and a new three-second tuck is scheduled, returning
        // to the idle state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundResource(mBubblePressRes);
                mBallHideHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * 设置菜单布局
     */
    public void setMenuLayout() {
        // The menu is built from the model list and the activity held in XiPuUtil; this runs
        // during construction, so both must be available by then.
        List<BallMenuModel> ballMenuModelList = ParamUtil.getMenuModelList();
        mMenuLayout = setupMenuItem(XiPuUtil.mActivity, ballMenuModelList);
        mMenuLayoutWidth = mMenuLayout.getWidth();

        // A click on the menu layout itself dismisses the popup; clicks on menu items are handled
        // through MenuLayout's own callback.
        mMenuLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击整个菜单布局时关闭弹窗
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 添加菜单项
     */
    @SuppressLint("NewApi")
    private RadioGroup setupMenuItem(Activity activity, List<BallMenuModel> ballMenuModelList) {

        // The shared image list is cleared so that the new group's two bubbles end up at indexes 0
        // and 1.
        mMenuImg.clear();
        RadioGroup.LayoutParams imageParams;   //ImageView布局参数
        RadioGroup.LayoutParams layoutParams;  //menulayout布局参数

        // A horizontal row holding the left bubble, the MenuLayout and the right bubble; only one
        // bubble is visible at a time, on the side where the ball sits.
        RadioGroup group = new RadioGroup(activity);
        group.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        group.setLayoutParams(params);

        /**
         * 最左侧圆形图标
         */
        ImageView leftImg = new ImageView(activity);
        leftImg.setBackgroundResource(mBubblePressRes);

        //最左侧圆形图标布局设置
        imageParams = new RadioGroup.LayoutParams(
                SODensityUtil.fromPxWidth(mContext, 60),
                SODensityUtil.fromPxWidth(mContext, 60));
        // The same imageParams object is reused later for the right bubble, so both bubbles have
        // the same size.
        group.addView(leftImg, imageParams);
        mMenuImg.add(leftImg);

        /**
         * 菜单中间部分
         */
        MenuLayout menuLayout = new MenuLayout(mContext);
        // Choosing a menu entry dismisses the popup when one exists, which in turn triggers the
        // ball's restore logic.
        menuLayout.setActivity(activity)
                .setMenuData(ballMenuModelList)
                .setMenuLayoutClickListener(new MenuLayout.OnMenuLayoutClickListener() {
                    @Override
                    public void onMenuClick() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }).build();

        //中间部分布局设置
        layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                SODensityUtil.fromPxWidth(mContext, 56));
        layoutParams.gravity = Gravity.CENTER;
        group.addView(menuLayout, layoutParams);

        /**
         * 最右侧圆形图标
         */
        ImageView rightImg = new ImageView(activity);
        rightImg.setBackgroundResource(mBubblePressRes);
        group.addView(rightImg, imageParams);
        mMenuImg.add(rightImg);

        //显示左右圆形图标
        if (mMarginLeft <= mScreenWidth / 2) {
            // Bubble visibility is set here from the starting margins; showBallMenu sets it again
            // on each opening.
            mMenuImg.get(0).setVisibility(View.VISIBLE);
            mMenuImg.get(1).setVisibility(View.GONE);
        } else {
            mMenuImg.get(0).setVisibility(View.GONE);
            mMenuImg.get(1).setVisibility(View.VISIBLE);
        }

        return group;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A removed ball drops its pending hide, which would lay it out and reload its image.
        mBallHideHandler.removeMessages(0);
    }
}
