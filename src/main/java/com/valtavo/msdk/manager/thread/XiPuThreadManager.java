/*
 * Owns the SDK's background executors as static, lazily created fields and starts and stops the
 * workers that run on them. These are a once-a-second identity timer, the heartbeat, the request
 * queue, and the show and close game view checks. Each run method creates its executor if it is
 * null, switches the worker's status flag on and hands it the executor and a listener. Stop
 * methods and onDestroy switch flags off, shut executors down and null both, so the next run
 * starts fresh. The identity job loops while a flag in ParamUtil stays true.
 */
package com.valtavo.msdk.manager.thread;

import android.annotation.SuppressLint;

import com.valtavo.msdk.manager.thread.game.m.GameCloseM;
import com.valtavo.msdk.manager.thread.game.m.GameM;
import com.valtavo.msdk.manager.thread.game.m.I.GameCloseMImpl;
import com.valtavo.msdk.manager.thread.game.m.I.GameMImpl;
import com.valtavo.msdk.manager.thread.game.p.GameCloseP;
import com.valtavo.msdk.manager.thread.game.p.GameP;
import com.valtavo.msdk.manager.thread.heartbeat.m.I.XiPuSDKHBMImpl;
import com.valtavo.msdk.manager.thread.heartbeat.model.XiPuSDKHBM;
import com.valtavo.msdk.manager.thread.heartbeat.presenter.XiPuSDKHBP;
import com.valtavo.msdk.manager.thread.queue.m.I.XiPuSDKMImpl;
import com.valtavo.msdk.manager.thread.queue.model.XiPuSDKM;
import com.valtavo.msdk.manager.thread.queue.callback.XiPuSDKP;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiPuThreadManager {

    private static final String TAG = XiPuThreadManager.class.getName();

    private static XiPuThreadManager mInstance = null;

    private static ExecutorService mFixedThreadPoolHeartbeat;

    private static ExecutorService mSingleThreadPoolIdentityJob;

    private static ExecutorService mSingleThreadPoolMarqueeJob;

    private static ExecutorService mSingleThreadPoolSDKRequest;

    private static ExecutorService mSingleThreadPoolShowGameView;
    private static ExecutorService mCacheThreadPoolCloseGameView;

    private static ExecutorService mCacheThreadPool;

    /**
     * Non-null means a heartbeat has been started, which is what keeps runSDKHeartbeat from
     * starting a second one.
     */
    private static XiPuSDKHBM mXiPuSDKHBM;

    private static XiPuSDKM mXiPuSDKM;

    private GameM mGameM;

    private GameCloseM mGameCloseM;

    public static XiPuThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (XiPuThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new XiPuThreadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each getter creates its pool on first use, or again after onDestroy has nulled it, and
     * returns the same pool until then.
     */
    public ExecutorService getSinglePoolThreadForIdentityJob() {
        if (mSingleThreadPoolIdentityJob == null) {
            mSingleThreadPoolIdentityJob = Executors.newSingleThreadExecutor();
        }
        return mSingleThreadPoolIdentityJob;
    }

    public ExecutorService getSinglePoolThreadForMarqueeJob() {
        if (mSingleThreadPoolMarqueeJob == null) {
            mSingleThreadPoolMarqueeJob = Executors.newSingleThreadExecutor();
        }
        return mSingleThreadPoolMarqueeJob;
    }

    public ExecutorService getCachePoolThread() {
        if (mCacheThreadPool == null) {
            mCacheThreadPool = Executors.newCachedThreadPool();
        }
        return mCacheThreadPool;
    }

    /**
     * 开启实名认证定时任务
     */
    public void startIdentityTimedJob() {
        SOLogUtil.d(TAG, "startIdentityTimedJob()");
        // The flag is set before the login check, so with no user it stays true though no job
        // starts.
        ParamUtil.setIsRunIdentityJob(true);
        if (ParamUtil.getUserModel() != null) {
            Runnable jobIdentity = new Runnable() {
                @SuppressLint("ApplySharedPref")
                @Override
                public void run() {
                    // Ticks about once a second while the flag holds. Any exception ends the loop
                    // by clearing the flag: the InterruptedException that shutdownNow raises in
                    // sleep, a null user model, or a stored value that is not an Integer. A second
                    // start queues behind this loop on the single thread.
                    while (ParamUtil.isIsRunIdentityJob()) {
                        try {
                            checkIdentityTime();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ParamUtil.setIsRunIdentityJob(false);
                        }
                    }
                }
            };
            XiPuThreadManager.getInstance().getSinglePoolThreadForIdentityJob().execute(jobIdentity);
        }
    }

    /**
     * Counts ticks per user under xp_show_identity_ plus the openid, stored through SPUtil and
     * never reset here. If IDENTITY_TIME were 3, ticks raise the stored 0 to 1, 2 and 3. The
     * fourth tick sees 3, opens the forced identity URL on XiPuUtil.mActivity and stops the job.
     */
    private void checkIdentityTime() {
        int runSeconds = (Integer) SPUtil.getInstance().get("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), 0);
        if (runSeconds >= ParamUtil.IDENTITY_TIME) {
            XiPuUtil.openUrl(XiPuUtil.mActivity, ParamUtil.getConfigModel().getForce_identity_url(), false);
            ParamUtil.setIsRunIdentityJob(false);
        } else {
            SPUtil.getInstance().put("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), runSeconds + 1);
        }
    }


    /**
     * While mXiPuSDKHBM is set, later calls change nothing and their listener goes unused. The
     * worker's flag is switched on before it gets the one-thread pool, and exceptions are
     * swallowed.
     */
    public void runSDKHeartbeat(XiPuSDKHBP heartbeatListener) {
        try {
            if (mFixedThreadPoolHeartbeat == null) {
                mFixedThreadPoolHeartbeat = Executors.newFixedThreadPool(1);
            }
            if (mXiPuSDKHBM == null) {
                mXiPuSDKHBM = new XiPuSDKHBMImpl();
                mXiPuSDKHBM.onSDKHeartBeatStatus(true);
                mXiPuSDKHBM.onRunSDKHeartBeat(mFixedThreadPoolHeartbeat, heartbeatListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the worker's flag, then shuts the pool down and interrupts its thread through
     * shutdownNow; nulling both lets runSDKHeartbeat start again. If no heartbeat was started, the
     * first call throws and nothing changes.
     */
    public void stopSDKHeartbeat() {
        try {
            mXiPuSDKHBM.onSDKHeartBeatStatus(false);
            mFixedThreadPoolHeartbeat.shutdown();
            mFixedThreadPoolHeartbeat.shutdownNow();
            mXiPuSDKHBM = null;
            mFixedThreadPoolHeartbeat = null;
        } catch (Exception e) {

        }
    }


    /**
     * Returns the same worker that runSDKRequestThread starts, creating it if needed, until
     * onDestroy drops it.
     */
    public XiPuSDKM getSDKRequestQueue() {
        if (mXiPuSDKM != null) {
            return mXiPuSDKM;
        }
        mXiPuSDKM = new XiPuSDKMImpl();
        return mXiPuSDKM;
    }

    /**
     * Unlike the heartbeat and game starts, this has no running guard: each call hands the
     * single-thread executor and the new listener to the worker again.
     */
    public void runSDKRequestThread(XiPuSDKP requestListener) {
        if (mSingleThreadPoolSDKRequest == null) {
            mSingleThreadPoolSDKRequest = Executors.newSingleThreadExecutor();
        }
        if (mXiPuSDKM == null) {
            mXiPuSDKM = new XiPuSDKMImpl();
        }
        // onDestroy switched the shared run flag off; a new start switches it on again.
        mXiPuSDKM.onSDKRequestQueueStatus(true);
        mXiPuSDKM.onRunSDKRequestQueue(mSingleThreadPoolSDKRequest, requestListener);
    }

    /**
     * Starts the game view check once; repeat calls are ignored until stopShowGameViewThread or
     * onDestroy nulls mGameM.
     */
    public void runShowGameViewThread(GameP gameP) {
        if (mSingleThreadPoolShowGameView == null) {
            mSingleThreadPoolShowGameView = Executors.newSingleThreadExecutor();
        }
        if (mGameM == null) {
            mGameM = new GameMImpl();
            mGameM.onGameCheckConfigStatus(true);
            mGameM.onGameCheckConfig(mSingleThreadPoolShowGameView, gameP);
        }
    }

    /**
     * When nothing was started, the first call throws, the exception is swallowed and the state
     * stays as it is; stopCloseGameViewThread behaves the same way.
     */
    public void stopShowGameViewThread() {
        try {
            mGameM.onGameCheckConfigStatus(false);
            mSingleThreadPoolShowGameView.shutdown();
            mSingleThreadPoolShowGameView.shutdownNow();
            mGameM = null;
            mSingleThreadPoolShowGameView = null;
        } catch (Exception e) {

        }
    }

    public void runCloseGameViewThread(GameCloseP gameCloseP) {
        if (mCacheThreadPoolCloseGameView == null) {
            mCacheThreadPoolCloseGameView = Executors.newCachedThreadPool();
        }
        if (mGameCloseM == null) {
            mGameCloseM = new GameCloseMImpl();
            mGameCloseM.onGameCheckCloseStatus(true);
            mGameCloseM.onGameCheckCloseConfig(mCacheThreadPoolCloseGameView, gameCloseP);
        }
    }

    public void stopCloseGameViewThread() {
        try {
            mGameCloseM.onGameCheckCloseStatus(false);
            mCacheThreadPoolCloseGameView.shutdown();
            mCacheThreadPoolCloseGameView.shutdownNow();
            mGameCloseM = null;
            mCacheThreadPoolCloseGameView = null;
        } catch (Exception e) {

        }
    }

    /**
     * Nulling each field lets the getters and run methods build new ones later. All steps share
     * one try, so an exception in one skips every step after it.
     */
    public void onDestroy() {
        try {
            if (mFixedThreadPoolHeartbeat != null) {
                mFixedThreadPoolHeartbeat.shutdown();
                mFixedThreadPoolHeartbeat.shutdownNow();
                mFixedThreadPoolHeartbeat = null;
            }
            if (mXiPuSDKHBM != null) {
                mXiPuSDKHBM.onSDKHeartBeatStatus(false);
                mXiPuSDKHBM = null;
            }
            // The flag is cleared before the identity pool is shut down, so the loop exits at its
            // next check even if the interrupt lands outside sleep.
            ParamUtil.setIsRunIdentityJob(false);
            if (mSingleThreadPoolIdentityJob != null) {
                mSingleThreadPoolIdentityJob.shutdown();
                mSingleThreadPoolIdentityJob.shutdownNow();
                mSingleThreadPoolIdentityJob = null;
            }
            if (mSingleThreadPoolMarqueeJob != null) {
                mSingleThreadPoolMarqueeJob.shutdown();
                mSingleThreadPoolMarqueeJob.shutdownNow();
                mSingleThreadPoolMarqueeJob = null;
            }
            if (mSingleThreadPoolSDKRequest != null) {
                mSingleThreadPoolSDKRequest.shutdown();
                mSingleThreadPoolSDKRequest.shutdownNow();
                mSingleThreadPoolSDKRequest = null;
            }
            if (mSingleThreadPoolShowGameView != null) {
                mSingleThreadPoolShowGameView.shutdown();
                mSingleThreadPoolShowGameView.shutdownNow();
                mSingleThreadPoolShowGameView = null;
            }
            if (mCacheThreadPool != null) {
                mCacheThreadPool.shutdown();
                mCacheThreadPool.shutdownNow();
                mCacheThreadPool = null;
            }
            if (mCacheThreadPoolCloseGameView != null) {
                mCacheThreadPoolCloseGameView.shutdown();
                mCacheThreadPoolCloseGameView.shutdownNow();
                mCacheThreadPoolCloseGameView = null;
            }

            if (mXiPuSDKM != null) {
                mXiPuSDKM.onSDKRequestQueueStatus(false);
                mXiPuSDKM = null;
            }

            if (mGameM != null) {
                mGameM.onGameCheckConfigStatus(false);
                mGameM = null;
            }

            if (mGameCloseM != null) {
                mGameCloseM.onGameCheckCloseStatus(false);
                mGameCloseM = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
