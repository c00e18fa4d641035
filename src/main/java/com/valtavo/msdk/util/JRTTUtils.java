/*
 * Reports game events (role creation, login, level-up, registration, purchase) to the bytedance
 * AppLog SDK through a lazily created singleton. The event methods report through
 * GameReportHelper, which relies on AppLog having been set up by initRangersAppLog. Each method
 * first checks ParamUtil.isUseJrtt(); the role and register methods also require the current user
 * model's is_report flag, while the purchase method takes that flag as an argument. Registration
 * and purchase also build a flat string map of app, channel, user and device identifiers and pass
 * it to NetworkUtil.reportJrtt for a separate HTTP report.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;
import java.util.Map;

public class JRTTUtils {
    private static final String TAG = JRTTUtils.class.getName();

    private static JRTTUtils instance;
    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static JRTTUtils getInstance() {
        if (instance == null) {
            synchronized (JRTTUtils.class) {
                if (instance == null) {
                    instance = new JRTTUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化ranger
     * @param context 上下文信息
     */
    public void initRangersAppLog(Context context) {
        if (ParamUtil.isUseJrtt()) {
            SOLogUtil.d(TAG, "initRangersAppLog()");
            try {
                // The aid is concatenated with an empty string to pass it as a String whatever
                // type ParamUtil returns.
                InitConfig config = new InitConfig(ParamUtil.getJrttAid() + "", ParamUtil.getJrttChannel());
                config.setUriConfig(0);
                // Forwards SDK log messages to logcat under the tag JJTT; the throwable argument
                // is dropped.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("JJTT", s);
                    }
                });
                config.setEnablePlay(true);
                AppLog.init(context, config);
                SOLogUtil.d(TAG, "initRangersAppLog() success");
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "initRangersAppLog() Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 穿山甲创建成功
     * @param requestModel requestModel
     */
    public void jrttCreateRole(RequestModel requestModel) {
        // Assumes a user model is set; a null one throws a NullPointerException here, which this
        // method does not catch.
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // The role name comes from the request's params map under role_name and is passed as
            // is, null if the key is absent.
            GameReportHelper.onEventCreateGameRole(requestModel.getParams().get("role_name"));
            SOLogUtil.d(TAG, "jrttCreateRole() success");
        }
    }

    /**
     * 穿山甲登录成功
     * @param requestModel requestModel
     */
    public void jrttLoginRole(RequestModel requestModel) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            GameReportHelper.onEventLogin(requestModel.getParams().get("role_name"), true);
            SOLogUtil.d(TAG, "jrttLoginRole() success");
        }
    }

    /**
     * 穿山甲升级成功
     * @param requestModel requestModel
     */
    public void jrttUpgradeRole(RequestModel requestModel) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            // parseInt turns "12" into 12; a missing or non-numeric role_level throws
            // NumberFormatException out of this method.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(requestModel.getParams().get("role_level")));
            SOLogUtil.d(TAG, "jrttUpgradeRole() success");
        }
    }

    /**
     * 穿山甲注册
     * @param context context
     */
    public void jrttRegister(Context context) {
        if (ParamUtil.isUseJrtt() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "jrttRegister()");
            // Reports the registration with the literal method label sdk_vendor and success true
            // before building the server-side report.
            GameReportHelper.onEventRegister("sdk_vendor", true);
            Map<String, String> registerParams = new HashMap<>();
            registerParams.put("app_id", ParamUtil.getAppID());
            registerParams.put("channel", ParamUtil.getChannel());
            registerParams.put("open_id", ParamUtil.getUserModel().getOpenid());  // 自定义用户的唯一标识
            // The imei comes from the common parameters built for the given context.
            registerParams.put("imei", ParamUtil.getCommonParams(context).get("imei"));
            registerParams.put("jrtt_appname", ParamUtil.getJrttAppName());
            registerParams.put("jrtt_channel", ParamUtil.getJrttChannel());
            registerParams.put("jrtt_aid", ParamUtil.getJrttAid() + "");
            // The report is sent with XiPuUtil.mActivity, not the context passed in.
            NetworkUtil.getInstance().reportJrtt(XiPuUtil.mActivity, registerParams, "http://rd.report-host.example/jrtt/jrtt_register_log.php");
        }
    }

    /**
     * 穿山甲支付
     * @param activity activity
     * @param trade_no trade_no
     * @param is_report is_report
     * @param jrtt_amount jrtt_amount
     */
    public void jrttPayInfo(Activity activity, String trade_no, boolean is_report, int jrtt_amount) {
        // Wrapping the whole body means any failure here, including a missing user model, is
        // logged instead of thrown into the payment flow.
        try {
            SOLogUtil.d(TAG, "jrttPayInfo() isUseJrtt: " + ParamUtil.isUseJrtt() + "; is_report: " + is_report);
            if (ParamUtil.isUseJrtt() && is_report) {
                // Only the amount varies; integer division drops the remainder, so 1999 reports 19
                // and 50 reports 0.
                GameReportHelper.onEventPurchase("type", "钻石", "1", 1, "sdk_vendor", "人民币", true, jrtt_amount / 100);
                // 上报穿山甲支付信息
                Map<String, String> payParams = new HashMap<>();
                payParams.put("app_id", ParamUtil.getAppID());
                payParams.put("channel", ParamUtil.getChannel());
                payParams.put("open_id", ParamUtil.getUserModel().getOpenid());  // 自定义用户的唯一标识
                payParams.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
                payParams.put("jrtt_appname", ParamUtil.getJrttAppName());
                payParams.put("jrtt_channel", ParamUtil.getJrttChannel());
                payParams.put("jrtt_aid", ParamUtil.getJrttAid() + "");
                // The trade number ties the server-side record to the specific order.
                payParams.put("out_trade_no", trade_no);
                NetworkUtil.getInstance().reportJrtt(activity, payParams, "http://rd.report-host.example/jrtt/jrtt_trade_log.php");
                SOLogUtil.d(TAG, "jrttPayInfo() " + jrtt_amount / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "jrttPayInfo() Exception: " + e.getMessage());
        }
    }
}
