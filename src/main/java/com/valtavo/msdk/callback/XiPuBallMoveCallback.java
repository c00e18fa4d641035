/*
 * Reports floating-ball events: a shake starting, and tips to show or hide.
 */
package com.valtavo.msdk.callback;

/**
 * 文名：XiPuBallMoveCallback<br>
 * 描述：XiPuBallMoveCallback<br>
 */
public interface XiPuBallMoveCallback {

    //开始晃动
    void onShake();

    void showTips();

    void hideTips();
}
