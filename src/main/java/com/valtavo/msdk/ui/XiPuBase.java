package com.valtavo.msdk.ui;

import android.os.Bundle;

/**
 * The hooks XiPuBaseActivity runs, in this order, from onCreate; releaseView runs from onDestroy.
 */
public interface XiPuBase {

    void initExecute();

    void initData(Bundle savedInstanceState);

    void initView();

    void initListener();

    void releaseView();
}
