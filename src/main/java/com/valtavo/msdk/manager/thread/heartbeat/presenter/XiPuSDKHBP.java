/*
 * Receives each heartbeat reply, already parsed into a string array.
 */
package com.valtavo.msdk.manager.thread.heartbeat.presenter;

/**
 * 描述: 心跳流程处理接口
 *
 */
public interface XiPuSDKHBP {
    void onSDKHeartBeat(String[] result);//返回结果
}
