/*
 * Wraps the Kuaishou TurboAgent SDK: reads the Kuaishou app id, app name and channel from the
 * application's manifest meta-data, initializes TurboAgent with them, and forwards registration,
 * activation, payment, role, retention and page pause/resume events. Every public SDK call is
 * gated by canReport(), which re-reads all three meta-data values through XiPuUtil.mActivity on
 * each call, and by ParamUtil.isUseKS(); onPay also needs a caller-supplied is_report flag. The
 * isInit field on the singleton lets initKSConfig build and apply the config only until one call
 * succeeds, and the OAID proxy defers to ParamUtil.getOaid() each time the SDK asks.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.valtavo.startobj.util.log.SOLogUtil;

public class KSUtils {
    private static final String TAG = KSUtils.class.getName();

    /**
     * Set only after TurboAgent.init returns, so a failed init leaves it false and a later call
     * retries.
     */
    private boolean isInit;
    private static KSUtils instance;
    public static KSUtils getInstance() {
        if (instance == null) {
            synchronized (KSUtils.class) {
                if (instance == null) {
                    instance = new KSUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure, such as a missing package, a null meta-data bundle or an absent key whose null
     * get() makes toString throw, is caught and yields an empty string. Numeric manifest values
     * are stored as Integer, so a value of 12345 comes back as "12345".
     */
    public String getKSAppid(Context context){
        String app_id;
        try {
            app_id = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("xp_ks_appid").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d(TAG,"未配置 xp_ks_appid");
            app_id = "";
        }
        if (TextUtils.isEmpty(app_id)) SOLogUtil.d(TAG, "ks id NULL");
        return app_id;
    }

    /**
     * Same lookup as getKSAppid for the xp_ks_appname key, returning an empty string on any
     * failure.
     */
    public String getKSAppName(Context context) {
        String app_name;
        try {
            app_name = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("xp_ks_appname").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG,"未配置 xp_ks_appname");
            app_name = "";
        }
        if (TextUtils.isEmpty(app_name)) SOLogUtil.d(TAG, "ks name NULL");
        return app_name;
    }

    /**
     * Same lookup for the xp_ks_channel key, returning an empty string on any failure.
     */
    public String getKSChannel(Context context) {
        String channel;
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("xp_ks_channel").toString();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG,"未配置 xp_ks_channel");
            channel = "";
        }
        if (TextUtils.isEmpty(channel)) SOLogUtil.d(TAG, "ks channel NULL");
        return channel;
    }

    /**
     * 初始化快手配置
     * @param context context
     */
    public void initKSConfig(Context context) {
        // canReport runs first, so with any meta-data value empty nothing is initialized and
        // isInit stays false.
        if (canReport() && ParamUtil.isUseKS()) {
            try {
                if (!isInit) {
                    TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(getKSAppid(context))
                            .setAppName(getKSAppName(context))
                            .setAppChannel(getKSChannel(context))
                            .setEnableDebug(true)
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {
                                    return ParamUtil.getOaid();
                                }
                            })
                            .build();
                    TurboAgent.init(turboConfig);
                    isInit = true;
                    SOLogUtil.d(TAG, "initKSConfig() success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initKSConfig() Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 快手注册
     */
    public void onRegister() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onRegister();
            SOLogUtil.d(TAG, "ks onRegister()");
        }
    }

    /**
     * 快手激活
     */
    public void onAppActive() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onAppActive();
            SOLogUtil.d(TAG, "ks onAppActive()");
        }
    }

    /**
     * 快手支付
     * @param is_report is_report
     * @param amount amount
     */
    public void onPay(boolean is_report, double amount) {
        try {
            SOLogUtil.d(XiPuUtil.TAG, "onPay() isUseKS: " + ParamUtil.isUseKS() + "; isReport: " + is_report);
            if (canReport() && ParamUtil.isUseKS() && is_report) {
                // Divides as a double, so an amount of 1999 reports 19.99.
                double money = amount / 100.0;
                TurboAgent.onPay(money);
                SOLogUtil.d(TAG, "onPay() " + money);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "onPay() Exception " + e.getMessage());
        }
    }

    /**
     * 快手创角成功
     * @param roleName roleName
     */
    public void onGameCreateRole(String roleName) {
        if (canReport() && ParamUtil.isUseKS()) {
            // A null or empty role name is replaced with the literal "role_name" before reporting.
            if(TextUtils.isEmpty(roleName)) roleName = "role_name";
            TurboAgent.onGameCreateRole(roleName);
            SOLogUtil.d(TAG, "ks onGameCreateRole() success " + roleName);
        }
    }

    /**
     * 快手升级成功
     * @param roleLevel roleLevel
     */
    public void onGameUpgradeRole(int roleLevel) {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onGameUpgradeRole(roleLevel);
            SOLogUtil.d(TAG, "ks onGameUpgradeRole() success " + roleLevel);
        }
    }

    /**
     * 留存上报
     */
    public void onNextDayStay() {
        if (canReport() && ParamUtil.isUseKS()) {
            TurboAgent.onNextDayStay();
            SOLogUtil.d(TAG, "ks onNextDayStay() success");
        }
    }

    private boolean canReport(){
        // If XiPuUtil.mActivity is null, each getter catches the resulting exception and returns
        // an empty string, so this returns false.
        if (TextUtils.isEmpty(getKSAppid(XiPuUtil.mActivity))
                ||TextUtils.isEmpty(getKSAppName(XiPuUtil.mActivity))
                ||TextUtils.isEmpty(getKSChannel(XiPuUtil.mActivity))){
            SOLogUtil.d(KSUtils.TAG, "canReport() KS参数有空，无法正常上报");
            return false;
        }
        return true;
    }

    /**
     * 快手埋点onPause
     * @param activity activity
     */
    public void onPause(Activity activity) {
        // Page pause and resume share the same gate as the other events, so they are skipped while
        // the meta-data is incomplete.
        if(canReport() && ParamUtil.isUseKS()) TurboAgent.onPagePause(activity);
    }

    /**
     * 快手埋点onResume
     * @param activity activity
     */
    public void onResume(Activity activity) {
        if(canReport() && ParamUtil.isUseKS()) TurboAgent.onPageResume(activity);
    }
}
