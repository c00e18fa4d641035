/*
 * Reports the path string of a clicked configuration list item.
 */
package com.valtavo.msdk.callback;

/**
 * 文名：配置列表点击接口<br>
 * 描述：配置列表点击接口<br>
 */
public interface XiPuConfigCallback {

    void configListItemClick(String path);
}
