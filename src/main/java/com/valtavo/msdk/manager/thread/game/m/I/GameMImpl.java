/*
 * Starts a once-per-second loop on the caller's executor that times a game view window from the
 * moment onGameCheckConfig is called. After interval seconds it calls onShowGameView, and once
 * more than duration further seconds have passed it calls onHideGameView. Each callback repeats on
 * every pass within its phase. Before timing, the loop checks only for an access token and the
 * outer config.
 */
package com.valtavo.msdk.manager.thread.game.m.I;

import android.text.TextUtils;

import com.valtavo.msdk.manager.thread.game.m.GameM;
import com.valtavo.msdk.manager.thread.game.p.GameP;
import com.valtavo.msdk.model.GameConfigModel;
import com.valtavo.msdk.util.ParamUtil;

import java.util.concurrent.ExecutorService;

public class GameMImpl implements GameM {

    private static final String TAG = GameMImpl.class.getName();
    public volatile boolean mIsRunGameCheckConfig = true;

    @Override
    public void onGameCheckConfigStatus(boolean isRun) {
        mIsRunGameCheckConfig = isRun;
    }

    @Override
    public void onGameCheckConfig(ExecutorService singleThreadExecutor, final GameP gameP) {
        final long loginTime = System.currentTimeMillis() / 1000;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                while (mIsRunGameCheckConfig) {

                    if (TextUtils.isEmpty(ParamUtil.getAccessToken())) {
                        continue;
                    }

                    if (null == ParamUtil.getConfigModel()) {
                        continue;
                    }

                    if (null == ParamUtil.getConfigModel().getGame_outer_config()) {
                        continue;
                    }

                    try {
                        long currentTime = System.currentTimeMillis() / 1000;
                        GameConfigModel configModel = ParamUtil.getConfigModel().getGame_outer_config();
                        // Example: interval 60 and duration 30 do nothing before 60 s, show from
                        // 60 through 90 s, and hide from 91 s on. Both values are read again on
                        // every pass.
                        if (currentTime - loginTime >= configModel.getInterval()) {
                            if ((currentTime - loginTime - configModel.getInterval()) > configModel.getDuration()) {
                                gameP.onHideGameView();
                            } else {
                                gameP.onShowGameView();

                            }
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
