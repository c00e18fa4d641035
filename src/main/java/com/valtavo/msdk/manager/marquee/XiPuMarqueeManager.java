/*
 * Schedules and shows a one-row scrolling banner over the current activity, configured by the
 * MarqueeModel from ParamUtil. startMarqueeTimedJob runs a background loop that calls
 * checkMarqueeRule once a second while mMarqueeStatus is true. Inside the configured date and time
 * window, each tick counts down mMarqueeIntervalTime; once it reaches zero and today has fewer
 * plays than circle_times, the tick posts showMarqueeView to the UI thread. The views are built
 * once and afterwards only re-shown. When the scroll stops, or the text or close icon is clicked,
 * marqueeHide hides the banner and setMarqueeNextPlayParam adds one to today's play count in
 * SPUtil and restarts the countdown.
 */
package com.valtavo.msdk.manager.marquee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.date.DateUtils;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

public class XiPuMarqueeManager {

    private static final String TAG = XiPuMarqueeManager.class.getName();
    private static XiPuMarqueeManager instance = null;
    /**
     * Loop condition for the background job; cleared when today's plays are used up, on a loop
     * exception, or by stopMarqueeThread, and set back to true by initMarqueeParam.
     */
    private static boolean mMarqueeStatus = true;
    /**
     * Milliseconds left before the next show; checkMarqueeRule subtracts 1000 on each one-second
     * tick and shows the banner once this is zero or less.
     */
    private static long mMarqueeIntervalTime = 0;
    /**
     * One minute in milliseconds, so the model's interval is read as minutes: interval 5 gives
     * 300000 ms, about 300 ticks of the loop.
     */
    private static int mIntervalTimeScale = 1 * 60 * 1000;
    /**
     * The root and its children are built together in showMarqueeView and cleared together in
     * onDestroy; whether mMarqueeRoot and mMarqueeTextView are null decides between building and
     * re-showing.
     */
    private LinearLayout mMarqueeRoot;
    private Animation mMarqueeAnimationIn;
    private AnimationDrawable mMarqueeHornDrawable;
    private MarqueeTextView mMarqueeTextView;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static XiPuMarqueeManager getInstance() {
        if (null == instance) {
            synchronized (XiPuMarqueeManager.class) {
                if (null == instance) {
                    instance = new XiPuMarqueeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Setting false ends the background loop at its next check; it does not hide a banner already
     * on screen.
     */
    public void setMarqueeStatus(boolean status) {
        mMarqueeStatus = status;
    }

    /**
     * If a play is already recorded for today, as after a restart, the first show waits a full
     * interval; otherwise it is due on the first in-window tick. A failure reading the count or
     * the model falls back to showing at once.
     */
    private void initMarqueeParam() {
        SOLogUtil.d(TAG, "initMarqueeParam()");
        mMarqueeStatus = true;
        try {
            // The counter key embeds today's day string, so each new day starts from a missing key
            // and the default 0.
            int playedCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 0);
            if (playedCycles > 0) {
                // The product is computed in int arithmetic before being stored in the long field.
                mMarqueeIntervalTime = ParamUtil.getMarqueeModel().getInterval() * mIntervalTimeScale;
            } else {
                mMarqueeIntervalTime = 0;
            }
        } catch (Exception e) {
            mMarqueeIntervalTime = 0;
            e.printStackTrace();
        }
    }

    /**
     * 跑马灯显示规则检查
     */
    private void checkMarqueeRule(MarqueeModel marqueeModel) {
        SOLogUtil.d(TAG, "checkMarqueeRule()");
        long currentTimeStamp = System.currentTimeMillis();
        // Proceeds only when today lies between the start and end day strings and the current time
        // is at or after start_date plus start_time and strictly before end_date plus end_time;
        // outside the window the tick does nothing, so the countdown does not advance.
        if (DateUtils.compareDateTime(DateUtils.dayStr(currentTimeStamp), marqueeModel.getStart_date(), "yyyy-MM-dd")
                && DateUtils.compareDateTime(marqueeModel.getEnd_date(), DateUtils.dayStr(currentTimeStamp), "yyyy-MM-dd")
                && (currentTimeStamp >= DateUtils.dateToStamp(marqueeModel.getStart_date() + " " + marqueeModel.getStart_time())
                && currentTimeStamp < DateUtils.dateToStamp(marqueeModel.getEnd_date() + " " + marqueeModel.getEnd_time()))
        ) {
            int playedCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(currentTimeStamp) + "_cycles", 0);
            // A zero count while a countdown is pending means the date has moved to a new key
            // since the last play, so the leftover wait is dropped and the day's first play is
            // immediate.
            if (playedCycles == 0 && mMarqueeIntervalTime > 0) {
                mMarqueeIntervalTime = 0;
                SOLogUtil.d(TAG, "marquee circle_times done init interval");
            }
            SOLogUtil.d(TAG, "mMarqueeCycles: " + playedCycles + "; marqueeModel.getCircle_times(): " + marqueeModel.getCircle_times());
            if (playedCycles < marqueeModel.getCircle_times()) {
                // Example: interval 2 sets 120000 ms in setMarqueeNextPlayParam; after 120
                // in-window ticks the value reaches 0 and the banner is shown.
                if (mMarqueeIntervalTime > 0) mMarqueeIntervalTime -= 1000;
                SOLogUtil.d(TAG, "mMarqueeIntervalTime: " + mMarqueeIntervalTime);
                if (mMarqueeIntervalTime <= 0) {
                    try {
                        // This runs on every tick while the countdown is at or below zero;
                        // showMarqueeView does nothing while the banner is visible, so the
                        // repeated calls have no effect until marqueeHide restarts the countdown.
                        showMarqueeView(marqueeModel.getDistance_x(), marqueeModel.getDistance_y(), marqueeModel.getInterval(), marqueeModel.getContent(), marqueeModel.getLink());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SOLogUtil.d(TAG, "marquee circle_times done");
                // The loop stops here and does not resume on its own the next day; only a new
                // startMarqueeTimedJob call starts another loop.
                mMarqueeStatus = false;
            }
        }
    }

    /**
     * 显示跑马灯
     */
    private void showMarqueeView(final int x, final int y, final int interval, final String content, final String link) {
        // View work must happen on the UI thread, while checkMarqueeRule runs on the pool thread.
        XiPuUtil.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //自定义显示后进行动画播放
                if (mMarqueeRoot != null && mMarqueeTextView != null) {
                    // Re-shows only from GONE, so a banner that is still visible keeps scrolling
                    // and is not restarted.
                    if (mMarqueeRoot.getVisibility() == View.GONE) {
                        mMarqueeRoot.setVisibility(View.VISIBLE);
                        mMarqueeRoot.startAnimation(mMarqueeAnimationIn);
                        mMarqueeHornDrawable.start();
                    }
                } else {
                    //第一次创建UI
                    ViewGroup layoutRoot = XiPuUtil.mActivity.findViewById(android.R.id.content);

                    mMarqueeRoot = new LinearLayout(XiPuUtil.mActivity);
                    mMarqueeRoot.setGravity(Gravity.CENTER_HORIZONTAL);
                    //根据坐标生成跑马灯
                    int xValue = 10;
                    int yValue = 10;
                    // x and y are read as tenths when below 10 and as percentages otherwise: x 8
                    // gives 8/10 and x 80 gives 80/100, both 80% of the screen width; y sets the
                    // top margin the same way as a share of screen height.
                    if (x >= 10) {
                        xValue = 100;
                    }
                    if (y < 10) {
                        yValue = 10;
                    } else {
                        yValue = 100;
                    }
                    //动画播放
                    //跑马灯播放的动画
                    mMarqueeAnimationIn = AnimationUtils.loadAnimation(XiPuUtil.mActivity, XiPuUtil.selectFindRes(XiPuUtil.mActivity, "anim", "xp_marquee_in"));
                    // The same Animation object is reused on every re-show, so this listener
                    // starts the scroll after each slide-in, not only the first.
                    mMarqueeAnimationIn.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //开始跑马灯文字
                            mMarqueeTextView.startScroll();
                        }
                    });

                    //创建
                    LinearLayout marqueeRow = new LinearLayout(XiPuUtil.mActivity);
                    marqueeRow.setBackgroundResource(XiPuUtil.selectFindRes(XiPuUtil.mActivity, "drawable", "xp_bg_marquee"));
                    // Row width is the screen-width fraction taken from x; the height is a fixed
                    // 35 dp.
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams((int) (SODensityUtil.getScreenWidth(XiPuUtil.mActivity) * ((double) x / xValue)), SODensityUtil.dip2px(XiPuUtil.mActivity, 35));
                    rowParams.topMargin = (int) (SODensityUtil.getScreenHeight(XiPuUtil.mActivity) * ((double) y / yValue));
                    marqueeRow.setLayoutParams(rowParams);
                    marqueeRow.setGravity(Gravity.CENTER_VERTICAL);

                    //左侧图标
                    ImageView marqueeHornIcon = new ImageView(XiPuUtil.mActivity);
                    LinearLayout.LayoutParams hornParams = new LinearLayout.LayoutParams(SODensityUtil.dip2px(XiPuUtil.mActivity, 25), SODensityUtil.dip2px(XiPuUtil.mActivity, 25));
                    hornParams.leftMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 6);
                    marqueeHornIcon.setLayoutParams(hornParams);
                    marqueeHornIcon.setImageResource(XiPuUtil.selectFindRes(XiPuUtil.mActivity, "drawable", "xp_marquee_list"));
                    // The xp_marquee_list resource must be an AnimationDrawable for this cast, and
                    // the same drawable is started and stopped on every show and hide.
                    mMarqueeHornDrawable = (AnimationDrawable) marqueeHornIcon.getDrawable();

                    //创建显示区
                    mMarqueeTextView = new MarqueeTextView(XiPuUtil.mActivity);
                    // Weight 1 lets the text take the width left between the horn and close icons.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    textParams.topMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 2);
                    textParams.leftMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 8);
                    textParams.rightMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 8);
                    mMarqueeTextView.setLayoutParams(textParams);
                    mMarqueeTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mMarqueeTextView.setMarqueeText(content);
                    mMarqueeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    mMarqueeTextView.setTextSize(14);
                    // The end of a scroll counts as a finished play: the banner hides and the next
                    // countdown begins.
                    mMarqueeTextView.setMarqueeListener(new MarqueeTextView.onMarqueeStatusListener() {
                        @Override
                        public void onStop() {
                            SOLogUtil.d(TAG, "marquee play stop");
                            marqueeHide(interval);
                        }
                    });
                    mMarqueeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SOLogUtil.d(TAG, "click marquee jump url");
                            // A click also counts as a finished play and hides the banner before
                            // opening the link; an empty or null link only hides.
                            marqueeHide(interval);
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                try {
                                    XiPuUtil.mActivity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // No app on the device opens this link.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    //关闭图标
                    ImageView marqueeCloseIcon = new ImageView(XiPuUtil.mActivity);
                    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(SODensityUtil.dip2px(XiPuUtil.mActivity, 25), SODensityUtil.dip2px(XiPuUtil.mActivity, 25));
                    closeParams.rightMargin = SODensityUtil.dip2px(XiPuUtil.mActivity, 6);
                    marqueeCloseIcon.setLayoutParams(closeParams);
                    marqueeCloseIcon.setImageResource(XiPuUtil.selectFindRes(XiPuUtil.mActivity, "mipmap", "xp_marquee_close"));
                    marqueeCloseIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SOLogUtil.d(TAG, "click marquee close");
                            // Closing counts as a play too, the same as reaching the end of the
                            // scroll.
                            marqueeHide(interval);
                        }
                    });

                    //组合
                    marqueeRow.addView(marqueeHornIcon);
                    marqueeRow.addView(mMarqueeTextView);
                    marqueeRow.addView(marqueeCloseIcon);

                    mMarqueeRoot.addView(marqueeRow);

                    //显示
                    layoutRoot.addView(mMarqueeRoot);

                    //开始动画
                    mMarqueeRoot.startAnimation(mMarqueeAnimationIn);
                    mMarqueeHornDrawable.start();
                }
            }
        });
    }

    /**
     * 隐藏跑马灯
     */
    private void marqueeHide(int interval) {
        // The visibility guard means a second trigger, such as a click after the stop callback,
        // neither hides again nor counts a second play.
        if (mMarqueeRoot != null && mMarqueeRoot.getVisibility() == View.VISIBLE) {
            mMarqueeRoot.setVisibility(View.GONE);
            mMarqueeTextView.stopScroll();
            mMarqueeHornDrawable.stop();
            // Called on the UI thread, it sets the countdown that the pool thread then decrements.
            XiPuMarqueeManager.getInstance().setMarqueeNextPlayParam(interval);
        }
    }

    /**
     * 开启跑马灯定时校验
     */
    public void startMarqueeTimedJob() {
        SOLogUtil.d(TAG, "startMarqueeTimedJob()");
        try {
            // A start date still in the future is accepted here because checkMarqueeRule waits for
            // the window itself.
            if (ParamUtil.getMarqueeModel() != null && DateUtils.compareDateTime(ParamUtil.getMarqueeModel().getEnd_date(), DateUtils.dayStr(System.currentTimeMillis()), "yyyy-MM-dd")) {
                initMarqueeParam();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The model is read from ParamUtil again on each tick, so a changed config
                        // applies on the next second; a null model throws inside checkMarqueeRule
                        // and ends the loop through the catch.
                        while (mMarqueeStatus) {
                            try {
                                XiPuMarqueeManager.this.checkMarqueeRule(ParamUtil.getMarqueeModel());
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mMarqueeStatus = false;
                            }
                        }
                    }
                };
                // The loop runs on the pool thread from XiPuThreadManager, not on the caller's
                // thread.
                XiPuThreadManager.getInstance().getSinglePoolThreadForMarqueeJob().execute(runnable);
            } else {
                SOLogUtil.d(TAG, "startMarqueeTimedJob() 配置为null或截止日期已过");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "startMarqueeTimedJob() Exception: " + e.getMessage());
        }
    }

    public void setMarqueeNextPlayParam(int interval) {
        SOLogUtil.d(TAG, "setMarqueeNextPlayParam()");
        long currentTimeStamp = System.currentTimeMillis();
        // The day is taken when the banner hides, so a play shown before midnight and hidden after
        // it counts toward the new day.
        int playedCycles = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(currentTimeStamp) + "_cycles", 0);
        playedCycles += 1;
        SPUtil.getInstance().put("xp_marquee_" + DateUtils.dayStr(currentTimeStamp) + "_cycles", playedCycles);
        // The next show comes after this many minutes of in-window ticks, counted from now.
        mMarqueeIntervalTime = interval * mIntervalTimeScale;
    }

    /**
     * 停止跑马灯线程
     */
    public void stopMarqueeThread() {
        SOLogUtil.d(TAG, "stopMarqueeThread()");
        // Clearing the flag first makes the running loop exit at its next check.
        mMarqueeStatus = false;
        try {
            XiPuThreadManager.getInstance().getSinglePoolThreadForMarqueeJob().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        SOLogUtil.d(TAG, "onDestroy()");
        // If the banner was never built, the removal below throws on the null root and the catch
        // ends the method; the other view fields are then still null.
        try {
            //销毁动画、对象、变量
            stopMarqueeThread();

            // The child views are removed and the root is dropped, so the next show builds a new
            // one in the current activity.
            mMarqueeRoot.removeAllViews();
            mMarqueeRoot = null;
            mMarqueeAnimationIn = null;
            mMarqueeHornDrawable = null;
            mMarqueeTextView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
