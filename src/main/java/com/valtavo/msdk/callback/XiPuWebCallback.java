/*
 * Web page events handed to native code: file chooser intents with a request code, per-channel
 * payment strings, custom view show and hide, view release, and payment done.
 */
package com.valtavo.msdk.callback;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 描述: web页面点击事件等进行的回调进行统一管理<br>
 */
public interface XiPuWebCallback {

    void onOpenFileChooser(Intent intent, int requestCode);

    void onWxPay(String wxPayInfo);

    void onAliPay(String valueCallback);

    void onUnPayNoPlugin(String url);

    void onUnPayHasPlugin(String filePath);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onViewRelease();

    void onHideCustomView();

    void onPayDone();
}
