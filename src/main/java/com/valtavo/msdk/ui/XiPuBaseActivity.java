/*
 * Base for the SDK's activities: onCreate registers the instance with ActivityUtils and then calls
 * initExecute, initData, initView and initListener in that order, so subclasses build their views
 * before attaching listeners. onDestroy calls releaseView and then removes the registration.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.valtavo.msdk.util.ActivityUtils;
import com.valtavo.startobj.util.toast.SOToastUtil;

abstract class XiPuBaseActivity extends Activity implements XiPuBase, View.OnClickListener {

    private String TAG = XiPuBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().addActivity(this);
        // 1.初始化前的执行方法
        initExecute();

        // 2.初始化数据
        initData(savedInstanceState);

        // 3.初始化UI
        initView();

        // 4.初始化监听器
        initListener();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // A default configuration has a fontScale of 1, so resources ignore the system font-size
        // setting; this is reapplied on every getResources call.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onPause() {
        SOToastUtil.releaseToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from cleanup is swallowed so that super.onDestroy still runs.
        try {
            releaseView();
            ActivityUtils.getInstance().removeActivity(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
