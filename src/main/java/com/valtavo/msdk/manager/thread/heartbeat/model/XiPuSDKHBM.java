/*
 * Heartbeat model contract: set the run flag, or start the heartbeat loop that reports results to
 * an XiPuSDKHBP.
 */
package com.valtavo.msdk.manager.thread.heartbeat.model;

import com.valtavo.msdk.manager.thread.heartbeat.presenter.XiPuSDKHBP;

import java.util.concurrent.ExecutorService;

public interface XiPuSDKHBM {

    void onSDKHeartBeatStatus(boolean isRun);//心跳流程状态

    void onRunSDKHeartBeat(ExecutorService singleThreadExecutor, XiPuSDKHBP presenter);//运行心跳流程
}
