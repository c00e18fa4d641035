/*
 * At application start, turns on full debug logging, sets up the toast and storage helpers, loads
 * configuration and starts Bugly crash reporting, then runs optional device-ID and ad-tracking
 * setup. ParamUtil.loadConfig is called before every ParamUtil read in onCreate and in the init
 * helpers. Those reads supply the channel, the media type and the UC, GDT and Baidu flags.
 */
package com.valtavo.msdk;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.OaidHelper;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

public class XiPuSDKApplication extends Application {
    private static final String TAG = XiPuSDKApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        SOLogUtil.setDebug(true);
        SOLogUtil.setPrintAll(true);

        SOToastUtil.init(this);
        // 初始化sp
        SPUtil.init(this);
        // 加载配置文件
        ParamUtil.loadConfig(this);

        // 初始化Bugly
        initBugly();

        // OAID lookup runs for every media type except the exact string "use_uc".
        if (!ParamUtil.getCurrentMediaType().equals("use_uc")) {
            SOLogUtil.d(TAG, "调用通信院SDK获取oaid");
            initOaid();
        }

        initGDT();
        initUC();
        initBaidu();
    }

    private void initBaidu() {
        if (ParamUtil.isUseBaiDu()) {
            BaiDuUtils.getInstance().init(this);
        }
    }

    private void initUC() {
        if (ParamUtil.isUseUC()) {
            UCUtils.getInstance().init(this);
        }
    }

    private void initGDT() {
        if (ParamUtil.isUseGDT()) {
            GDTUtils.getInstance().init(this);
        }
    }

    /**
     * 初始化Bugly
     */
    private void initBugly() {
        // Crash reports are tagged with the configured channel, and with XiPuConfigInfo.SDK_CODE
        // as the app version.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ParamUtil.getChannel());
        strategy.setAppVersion(XiPuConfigInfo.SDK_CODE);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * 初始化通信院oaid
     */
    private void initOaid() {
        // Any exception from the OAID lookup is logged and swallowed, so onCreate still goes on to
        // the GDT, UC and Baidu setup.
        try {
            OaidHelper mOaidHelper = new OaidHelper();
            mOaidHelper.getDeviceOaid(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "initOaid() Exception: " + e.getMessage());
        }
    }


}
