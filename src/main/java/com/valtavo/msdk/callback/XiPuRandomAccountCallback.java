/*
 * Quick account creation reports a type and content pair, or a failure message.
 */
package com.valtavo.msdk.callback;

/**
 * 功能描述:快速创建账号结果的回调封装<br>
 */
public interface XiPuRandomAccountCallback {

    void onSuccess(String type, String content);

    void onFailed(String message);
}
