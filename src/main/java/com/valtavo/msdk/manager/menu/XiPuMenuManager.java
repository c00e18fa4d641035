/*
 * Places a floating ball over an activity's content view, along with a separate game view, and
 * removes them again. showSDKMenu stores the activity. On the UI thread it checks login and
 * config, clears any earlier ball through hideSDKMenu, and builds a RelativeLayout wrapper. The
 * wrapper holds a hidden bottom tip bar and one of three ball views, and is added to the
 * android.R.id.content view. hideSDKMenu and hideGameView find that wrapper as the parent of the
 * stored view and detach it. mActivity is set only by showSDKMenu, so the other methods do nothing
 * until it has run once with a non-null activity.
 */
package com.valtavo.msdk.manager.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuBallMoveCallback;
import com.valtavo.msdk.custom.view.MenuBallDynamicView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.MenuGameView;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

/**
 * 桌面悬浮球管理器
 */

@SuppressLint("StaticFieldLeak")
public class XiPuMenuManager {

    private static final String TAG = XiPuMenuManager.class.getName();

    private static XiPuMenuManager mInstance = null;
    /**
     * The activity last passed to showSDKMenu; the hide and game view methods post their work to
     * its UI thread.
     */
    private Activity mActivity;
    /**
     * Content view of the activity the ball was last built on; showSDKMenu replaces it on each
     * call, while showGameView only fills it when it is empty.
     */
    private ViewGroup mContentRoot;
    private MenuBallImageView mMenuView;
    private MenuBallDynamicView mDynamicMenuView;
    private MenuRedBagBallView mMenuRedBagView;

    /**
     * Non-null means a game view is shown, which makes showGameView return at once.
     */
    private MenuGameView mMenuGameView;

    /**
     * Lazily creates the one shared manager; the check repeated inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static XiPuMenuManager getInstance() {
        if (mInstance == null) {
            synchronized (XiPuMenuManager.class) {
                if (mInstance == null) {
                    mInstance = new XiPuMenuManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Detaches the current ball wrapper on the UI thread. showSDKMenu sets at most one ball field,
     * so the first non-null one (dynamic, then image, then red packet) gives the wrapper. That
     * wrapper is the RelativeLayout built in showSDKMenu, which is why the cast holds.
     */
    public void hideSDKMenu() {
        try {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    RelativeLayout ballLayout = null;
                    if (null != mDynamicMenuView) {
                        ballLayout = (RelativeLayout) mDynamicMenuView.getParent();
                    } else if (null != mMenuView) {
                        ballLayout = (RelativeLayout) mMenuView.getParent();
                    } else if (null != mMenuRedBagView) {
                        ballLayout = (RelativeLayout) mMenuRedBagView.getParent();
                    }
                    if (ballLayout == null) {
                        return;
                    }
                    ViewGroup parentGroup = (ViewGroup) ballLayout.getParent();
                    if (parentGroup == null) {
                        return;
                    }
                    // The ball fields are cleared only after the wrapper is detached; if the ball
                    // or the wrapper has no parent, the method returns early and the references
                    // stay.
                    parentGroup.removeView(ballLayout);
                    mDynamicMenuView = null;
                    mMenuView = null;
                    mMenuRedBagView = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "hideSDKMenu() Exception: " + e.getMessage());
        }
    }

    /**
     * The location is passed unchanged to the ball view and reused when a shake rebuilds the ball.
     * Without a logged-in user or a config, nothing is built and any existing ball stays.
     */
    public void showSDKMenu(final Activity activity, final int location) {
        if (activity == null) {
            return;
        }
        try {
            mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ParamUtil.getUserModel() == null) {
                        SOLogUtil.e(TAG, "showSDKMenu() no login");
                        return;
                    }
                    ConfigModel configModel = ParamUtil.getConfigModel();
                    if (configModel == null) {
                        SOLogUtil.e(TAG, "showSDKMenu() config is null");
                        return;
                    }
                    // This runs on the UI thread, so Activity.runOnUiThread runs the removal at
                    // once. The old ball is gone and its fields are null before the new view is
                    // assigned below.
                    hideSDKMenu();
                    // The content root is resolved from the activity of each call, so the ball
                    // shows on the current screen.
                    mContentRoot = activity.findViewById(android.R.id.content);

                    // Wrapper for the tip bar and the ball; the hide method reaches it as the
                    // ball's parent, so the ball must stay its direct child.
                    RelativeLayout ballLayout = new RelativeLayout(activity);

                    // The tip bar spans the wrapper's width, is 56dp tall at its bottom and starts
                    // hidden; the ball view shows and hides it through the showTips and hideTips
                    // callbacks.
                    final RelativeLayout tipLayout = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams tipParentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));
                    tipParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    tipLayout.setBackground(activity.getResources().getDrawable(XiPuUtil.selectFindRes(activity, "drawable", "xp_shadow_tip_ball")));
                    tipLayout.setLayoutParams(tipParentParams);

                    TextView textView = new TextView(activity);
                    RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tipTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textView.setText(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_move_ball")));
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(12);
                    textView.setLayoutParams(tipTextParams);

                    tipLayout.addView(textView);
                    tipLayout.setVisibility(View.GONE);
                    ballLayout.addView(tipLayout);
                    // When a ball config exists, the dynamic ball is built only if the config is
                    // open. A closed config returns with no ball at all, since the old one was
                    // already removed. Without a ball config, the red packet ball is built if red
                    // packets are on, and the plain image ball otherwise.
                    if (configModel.getBall_config() != null) {
                        if (configModel.getBall_config().isOpen()) {
                            SOLogUtil.e(TAG, "showSDKMenu() mDynamicMenuView");
                            // Width and height are the content root's current size, which is 0 if
                            // the view has not been laid out yet.
                            mDynamicMenuView = new MenuBallDynamicView(activity, location, mContentRoot.getWidth(), mContentRoot.getHeight(), new XiPuBallMoveCallback() {
                                @Override
                                public void showTips() {
                                    tipLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void hideTips() {
                                    tipLayout.setVisibility(View.GONE);
                                }

                                // A shake rebuilds the ball by asking XiPuSDK to hide it and then
                                // show it again for the same activity and location.
                                @Override
                                public void onShake() {
                                    XiPuSDK.getInstance().hideBallMenu();
                                    XiPuSDK.getInstance().showBallMenu(activity, location);
                                }
                            });
                            mDynamicMenuView.setClickable(true);
                            ballLayout.addView(mDynamicMenuView);
                        } else {
                            SOLogUtil.e(TAG, "showSDKMenu() ball config isopen = false");
                            return;
                        }
                    } else if (configModel.isOpen_red_packet()) {
                        SOLogUtil.e(TAG, "showSDKMenu() mMenuRedBagView");
                        mMenuRedBagView = new MenuRedBagBallView(activity, location, mContentRoot.getWidth(), mContentRoot.getHeight(), new XiPuBallMoveCallback() {
                            @Override
                            public void showTips() {
                                tipLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hideTips() {
                                tipLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onShake() {
                                XiPuSDK.getInstance().hideBallMenu();
                                XiPuSDK.getInstance().showBallMenu(activity, location);
                            }
                        });
                        mMenuRedBagView.setClickable(true);
                        ballLayout.addView(mMenuRedBagView);
                    } else {
                        SOLogUtil.e(TAG, "showSDKMenu() mMenuView");
                        mMenuView = new MenuBallImageView(activity, location, mContentRoot.getWidth(), mContentRoot.getHeight(), new XiPuBallMoveCallback() {
                            @Override
                            public void showTips() {
                                tipLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void hideTips() {
                                tipLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onShake() {
                                XiPuSDK.getInstance().hideBallMenu();
                                XiPuSDK.getInstance().showBallMenu(activity, location);
                            }
                        });
                        mMenuView.setClickable(true);
                        ballLayout.addView(mMenuView);
                    }

                    // Added as the last child, so the wrapper draws above the activity's existing
                    // content.
                    mContentRoot.addView(ballLayout);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "showSDKMenu() Exception: " + e.getMessage());
        }
    }


    /**
     * When a game view is already stored, the method returns at once, so a repeat call keeps the
     * first view and ignores the new location. It needs a prior showSDKMenu for mActivity, plus a
     * logged-in user and a config with a game outer config.
     */
    public void showGameView(final int location) {
        try {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ParamUtil.getUserModel() == null) {
                        SOLogUtil.e(TAG, "showGameView() no login");
                        return;
                    }
                    ConfigModel configModel = ParamUtil.getConfigModel();
                    if (configModel == null) {
                        SOLogUtil.e(TAG, "showGameView() config is null");
                        return;
                    }

                    if (null != mMenuGameView) {
                        return;
                    }

                    hideGameView();
                    // Reuses the content root from the last showSDKMenu when there is one, so the
                    // game view lands on the same screen as the ball; otherwise it is looked up
                    // from mActivity.
                    if (mContentRoot == null) {
                        mContentRoot = mActivity.findViewById(android.R.id.content);
                    }

                    RelativeLayout ballLayout = new RelativeLayout(mActivity);

                    if (configModel.getGame_outer_config() != null) {

                        // All three callbacks are empty, so this view gets no tip bar and a shake
                        // does nothing.
                        mMenuGameView = new MenuGameView(mActivity, location, mContentRoot.getWidth(), mContentRoot.getHeight(), new XiPuBallMoveCallback() {
                            @Override
                            public void showTips() {

                            }

                            @Override
                            public void hideTips() {

                            }

                            @Override
                            public void onShake() {

                            }
                        });
                        mMenuGameView.setClickable(true);
                        ballLayout.addView(mMenuGameView);
                    } else {
                        return;
                    }

                    mContentRoot.addView(ballLayout);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "showGameView() Exception: " + e.getMessage());
        }
    }

    /**
     * Clearing the field lets the next showGameView build a new view. Like hideSDKMenu, it leaves
     * the field set when the view or its wrapper has no parent.
     */
    public void hideGameView() {
        try {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    RelativeLayout ballLayout = null;
                    if (null != mMenuGameView) {
                        ballLayout = (RelativeLayout) mMenuGameView.getParent();
                    }
                    if (ballLayout == null) {
                        return;
                    }
                    ViewGroup parentGroup = (ViewGroup) ballLayout.getParent();
                    if (parentGroup == null) {
                        return;
                    }
                    parentGroup.removeView(ballLayout);
                    mMenuGameView = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "hideGameView() Exception: " + e.getMessage());
        }
    }

    /**
     * Passes activity results to the web views of the red packet and dynamic balls' dialogs; the
     * plain image ball gets none. Any exception along either chain is logged and swallowed, and a
     * failure in the first skips the second.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (null != mMenuRedBagView) {
                mMenuRedBagView.getRedNavigateDialog().getWebView().onActivityResult(requestCode, resultCode, data);
            }
            if (null != mDynamicMenuView) {
                mDynamicMenuView.getNavigateDialog().getWebView().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "onActivityResult() Exception: " + e.getMessage());
        }
    }


    /**
     * Removes the ball through hideSDKMenu and also drops the dynamic ball reference, even when
     * removal found nothing attached; mActivity and mContentRoot stay set.
     */
    public void onDestroy() {
        hideSDKMenu();
        mDynamicMenuView = null;
    }
}
