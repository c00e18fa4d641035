/*
 * A single no-argument cancel action for the title bar.
 */
package com.valtavo.msdk.callback;

/**
 * 功能描述: 标题栏的操作<br>
 */
public interface XiPuTitleViewCallBack {

    public void onCancel();
}
