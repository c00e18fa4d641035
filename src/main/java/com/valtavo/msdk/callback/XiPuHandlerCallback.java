package com.valtavo.msdk.callback;

/**
 * onSDKActivate and the onCheck methods report their outcome as a boolean. onCheckUpdate passes an
 * untyped entity that is read according to type.
 */
public interface XiPuHandlerCallback {

    /**
     * 功能描述：自动登录成功回调  <br>
     */
    void onLoginSuccess();

    /**
     * 功能描述：sdk初始化成功回调  <br>
     */
    void onSDKInit();

    /**
     * 功能描述：sdk已经处于退出状态  <br>
     */
    void onSDKExit();

    /**
     * @description sdk激活回调接口, true表示成功, false表示失败
     */
    void onSDKActivate(boolean b);

    /**
     * 功能描述：SDK检测配置结果  <br>
     */
    void onCheckConfig(boolean result);

    /**
     * 功能描述：SDK检测政策结果  <br>
     */
    void onCheckPolicy(boolean result);

    /**
     * 功能描述：SDK版本更新回调  <br>
     *
     * @param type
     * @param entity
     */
    void onCheckUpdate(String type, Object entity);

    /**
     * 功能描述：限制游戏时长  <br>
     * 调用时机：到达限制游戏时长
     */
    void onExitAntiAddiction();

    /**
     * 功能描述：显示限制游戏时长  <br>
     * 调用时机：显示限制游戏时长
     */
    void onShowAntiAddiction();
}
