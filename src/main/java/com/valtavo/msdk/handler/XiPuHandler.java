/*
 * Turns integer message codes posted to an Android Handler into calls on one XiPuHandlerCallback,
 * so SDK events such as init, update checks, exit, heartbeat start and stop, anti-addiction and
 * login reach the callback on the handler's thread. The callback sits in a static field that each
 * constructor call overwrites, so every instance dispatches to whichever callback was passed last.
 * Update results are handed on as a string tag plus the message's obj, while the config and policy
 * checks query ParamUtil when the message is handled rather than when it was sent.
 */
package com.valtavo.msdk.handler;

import android.os.Handler;
import android.os.Message;

import com.valtavo.msdk.callback.XiPuHandlerCallback;
import com.valtavo.msdk.util.ParamUtil;

public class XiPuHandler extends Handler {

    //SDK初始化
    public static final int SDK_INIT_CODE = 2000;
    //更新成功
    public static final int UPGRADE_SUCCESS = 4001;
    //更新失败
    public static final int UPGRADE_FAILURE = 4002;
    //当前版本为最新版本
    public static final int UPGRADE_NORMAL = 4003;
    //退出
    public static final int EXIT_SUCCESS = 4004;
    //校验配置文件
    public static final int CHECK_CONFIG_DATA = 4005;
    //心跳接口开启
    public static final int HEARTBEAT_SEND_START = 4006;
    //心跳接口停止
    public static final int HEARTBEAT_SEND_STOP = 4007;
    //退出防沉迷
    public static final int ANTIADDICTION_EXIT = 4008;
    //显示防沉迷
    public static final int ANTIADDICTION_SHOW = 4009;
    //绑定员工|实名识别状态
    public static final int BIND_IDENTIFY_STATUS = 4010;
    //隐私协议
    public static final int PRIVATE_POLICY = 4011;

    //登陆成功
    public static final int SDK_LOGIN_SUCCESS = 4066;

    //自定义状态码
    //检查更新成功
    public static final String CHECK_UPDATE_SUCCESS = "check_update_success";
    //检查更新失败
    public static final String CHECK_UPDATE_FAILURE = "check_update_failure";
    //已是最新版本
    public static final String CHECK_UPDATE_NORMAL = "check_update_normal";


    /**
     * 自定义handler_msg_what
     */
    //msgID
    private static final int HANDLER_CODE = 4000;


    /**
     * Static and public, so it is shared by all instances and can be replaced or cleared from
     * outside; setting it to null makes handleMessage drop every message.
     */
    public static XiPuHandlerCallback mXiPuHandlerCallback;

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the creating thread,
     * so the callbacks run on that thread.
     */
    public XiPuHandler(XiPuHandlerCallback xiPuHandlerCallback) {
        mXiPuHandlerCallback = xiPuHandlerCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive while no callback is set are discarded, not kept for later.
        if (mXiPuHandlerCallback == null) {
            return;
        }
        switch (msg.what) {
            //SDK初始化
            case SDK_INIT_CODE:
                mXiPuHandlerCallback.onSDKInit();
                break;
            // The three upgrade outcomes share onCheckUpdate and differ only by tag; msg.obj is
            // passed through unchecked and may be null.
            case UPGRADE_SUCCESS:
                //检查更新成功
                mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_SUCCESS, msg.obj);
                break;
            case UPGRADE_FAILURE:
                //检查更新失败
                mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_FAILURE, msg.obj);
                break;
            case UPGRADE_NORMAL:
                //已是最新版本
                mXiPuHandlerCallback.onCheckUpdate(CHECK_UPDATE_NORMAL, msg.obj);
                break;
            case EXIT_SUCCESS:
                //退出成功
                mXiPuHandlerCallback.onSDKExit();
                break;
            // Reports whether ParamUtil holds a config model at handling time, so a model set
            // after the message was posted still counts as present.
            case CHECK_CONFIG_DATA:
                //校验配置文件是否存在
                mXiPuHandlerCallback.onCheckConfig(ParamUtil.getConfigModel()!= null);
                break;
            // Heartbeat start and stop map to one method with a boolean, true for 4006 and false
            // for 4007.
            case HEARTBEAT_SEND_START:
                //启动心跳接口
                mXiPuHandlerCallback.onSDKActivate(true);
                break;
            case HEARTBEAT_SEND_STOP:
                //停止心跳接口
                mXiPuHandlerCallback.onSDKActivate(false);
                break;
            case ANTIADDICTION_EXIT:
                //退出防沉迷
                mXiPuHandlerCallback.onExitAntiAddiction();
                break;
            case ANTIADDICTION_SHOW:
                //显示防沉迷
                mXiPuHandlerCallback.onShowAntiAddiction();
                break;
            case PRIVATE_POLICY:
                //校验隐私政策是否存在
                mXiPuHandlerCallback.onCheckPolicy(ParamUtil.getPolicyModel() != null);
                break;
            case SDK_LOGIN_SUCCESS:
                //登录成功
                mXiPuHandlerCallback.onLoginSuccess();
                break;
            // BIND_IDENTIFY_STATUS falls through to default, so it triggers no callback, like any
            // unlisted code.
            case BIND_IDENTIFY_STATUS:
            default:
        }
    }
}
