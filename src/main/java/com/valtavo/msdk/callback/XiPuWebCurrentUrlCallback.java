/*
 * Receives the web page's current URL as a string.
 */
package com.valtavo.msdk.callback;

/**
 * 功能描述: web页面当前的URL回调执行进行回调<br>
 */
public interface XiPuWebCurrentUrlCallback {

    void onCurrentUrl(String url);
}
