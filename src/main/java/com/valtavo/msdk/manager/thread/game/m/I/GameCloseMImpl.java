/*
 * Runs a once-per-second countdown on the caller's executor. Once an access token and the outer
 * game config exist, it reports the seconds left through GameCloseP. When close_time seconds have
 * passed since the start call, it closes the game view, reports 0 and calls the thread manager's
 * stop method. The loop condition reads only the volatile flag that onGameCheckCloseStatus sets.
 */
package com.valtavo.msdk.manager.thread.game.m.I;

import android.text.TextUtils;

import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.manager.thread.game.m.GameCloseM;
import com.valtavo.msdk.manager.thread.game.p.GameCloseP;
import com.valtavo.msdk.util.ParamUtil;

import java.util.concurrent.ExecutorService;

public class GameCloseMImpl implements GameCloseM {

    private static final String TAG = GameCloseMImpl.class.getName();
    public volatile boolean mIsRunGameCheckCloseConfig = true;

    /**
     * Seconds left that are shown to the presenter. It is static, so every instance shares it, and
     * it is loaded from close_time only when a countdown starts.
     */
    private static int mCloseTimeLeft;

    @Override
    public void onGameCheckCloseStatus(boolean isRun) {
        mIsRunGameCheckCloseConfig = isRun;
    }

    @Override
    public void onGameCheckCloseConfig(final ExecutorService singleThreadExecutor, final GameCloseP gameCloseP) {
        // Start time in whole seconds; closing is decided by elapsed time against close_time, not
        // by mCloseTimeLeft. Example: close_time 3 reports 3, 2, 1 at about 0, 1 and 2 seconds,
        // then closes and reports 0 at 3 seconds.
        final long showTime = System.currentTimeMillis() / 1000;
        mCloseTimeLeft = ParamUtil.getConfigModel().getGame_outer_config().getClose_time();

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                while (mIsRunGameCheckCloseConfig) {

                    if (TextUtils.isEmpty(ParamUtil.getAccessToken())) {
                        continue;
                    }

                    if (ParamUtil.getConfigModel() == null) {
                        continue;
                    }

                    if (ParamUtil.getConfigModel().getGame_outer_config() == null) {
                        continue;
                    }

                    try {
                        if (System.currentTimeMillis() / 1000 - showTime >=
                                ParamUtil.getConfigModel().getGame_outer_config().getClose_time()) {

                            gameCloseP.onCloseGameView();
                            gameCloseP.onTimeUpdate(0);

                            XiPuThreadManager.getInstance().stopCloseGameViewThread();//停止线程
                        } else {
                            gameCloseP.onTimeUpdate(mCloseTimeLeft);
                            mCloseTimeLeft--;
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
