/*
 * Delivers the clicked View from the title area's menu.
 */
package com.valtavo.msdk.callback;

import android.view.View;

/**
 * 描述: 上方标题View的点击事件进行回调
 */
public interface XiPuEditAndImgCallBack {

    void onMenuClick(View view);
}
