/*
 * A single click handler that receives the clicked title bar View.
 */
package com.valtavo.msdk.callback;

import android.view.View;

/**
 * 功能描述:自定义标题栏的事件回调封装<br>
 */
public interface XiPuTitleClickCallBack {
    public void onClick(View view);
}
