/*
 * Request queue model: string tags naming core and monitoring requests, plus methods to add to,
 * toggle and run the queue.
 */
package com.valtavo.msdk.manager.thread.queue.model;

import com.valtavo.msdk.manager.thread.queue.callback.XiPuSDKP;
import com.valtavo.msdk.model.RequestModel;

import java.util.concurrent.ExecutorService;

/**
 * 描述: 队列请求接口逻辑，描述所有队列请求的接口操作
 *
 */
public interface XiPuSDKM {

    //核心流程
    String SDK_ACTIVATE = "activate";
    String SDK_CREATE_ROLE = "createRole";
    String SDK_UPGRADE_ROLE = "upgradeRole";
    /**
     * Also used as the tag of every heartbeat request built in XiPuSDKHBMImpl.
     */
    String SDK_LOGIN_ROLE = "loginRole";
    String SDK_BIND_ID_STATUS = "bindIdStatus";

    //监测接口
    String SDK_REPORT_UC = "report_uc";
    String SDK_REPORT_KS = "report_ks";
    String SDK_REPORT_JRTT = "report_jrtt";

    void onJoinSDKRequestQueue(RequestModel mRequestModel);

    void onSDKRequestQueueStatus(boolean isRun);

    void onRunSDKRequestQueue(ExecutorService singleThreadExecutor, XiPuSDKP presenter);
}
