/*
 * Show/hide timer contract: one method sets the run flag, the other starts the loop on an
 * executor.
 */
package com.valtavo.msdk.manager.thread.game.m;

import com.valtavo.msdk.manager.thread.game.p.GameP;

import java.util.concurrent.ExecutorService;

public interface GameM {

    void onGameCheckConfigStatus(boolean isRun);//修改检测状态

    void onGameCheckConfig(ExecutorService singleThreadExecutor, GameP gameP);//游戏启动验证配置文件
}
