/*
 * Close countdown contract: one method sets the run flag, the other starts the loop on an
 * executor.
 */
package com.valtavo.msdk.manager.thread.game.m;

import com.valtavo.msdk.manager.thread.game.p.GameCloseP;

import java.util.concurrent.ExecutorService;

public interface GameCloseM {

    void onGameCheckCloseStatus(boolean isRun);//修改检测状态

    void onGameCheckCloseConfig(ExecutorService singleThreadExecutor, GameCloseP gameP);//游戏启动验证配置文件
}
