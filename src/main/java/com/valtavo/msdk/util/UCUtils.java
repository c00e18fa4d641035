/*
 * Forwards SDK events to the Gism SDK when ParamUtil enables it. init configures the SDK and
 * stores the OAID it returns; each other method builds one event and sends it through
 * GismSDK.onEvent. Role and register events also need the user model's is_report flag, while the
 * pay event relies on the caller's report argument instead. The pay method also sends the order
 * details to the server through NetworkUtil.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Application;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.gism.sdk.event.RoleGismEvent;
import com.gism.sdk.event.UpgradeGismEvent;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:UC(Gism)数据上报
 */
public class UCUtils {
    private static final String TAG = UCUtils.class.getCanonicalName();
    private static UCUtils instance;

    public static UCUtils getInstance() {
        if (instance == null) {
            synchronized (UCUtils.class) {
                if (instance == null) {
                    instance = new UCUtils();
                }
            }
        }
        return instance;
    }

    /**
     * UC初始化
     * @param application 上下文
     */
    public void init(Application application) {
        // Every Gism call in this class is gated on the same flag, so with it off init does
        // nothing and later events are skipped.
        if (ParamUtil.isUseUC()) {
            // Whatever getUCAppId returns is passed as its string form through concatenation.
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID("" + ParamUtil.getUCAppId())
                    .appName(ParamUtil.getUCAppName())
                    .appChannel(ParamUtil.getUCAppChannel())
                    .build());

            GismSDK.getOaid(new onOaidGetCallback() {
                @Override
                public void onOaidGet(String oaid) {
                    SOLogUtil.d(TAG, "UC回调oaid:" + oaid);
                    // The OAID reaches ParamUtil only when this callback fires.
                    ParamUtil.setOaid(oaid);
                }
            });
            //uc监控日志输出
            GismSDK.debug();
        }
    }

    /**
     * 激活上报
     */
    public void ucActivate() {
        if (ParamUtil.isUseUC()) {
            GismSDK.onLaunchApp();
        }
    }

    /**
     * 退出游戏上报
     */
    public void ucExitApp() {
        if (ParamUtil.isUseUC())
            GismSDK.onExitApp();
    }

    /**
     * 创建角色上报
     */
    public void ucCreateRole(RequestModel requestModel) {
        // Reads role_id and role_name from the request params by key; a missing key passes null as
        // the value.
        if ( ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report() ) {
            RoleGismEvent event = GismEventBuilder.onRoleEVent().putKeyValue("role_id", requestModel.getParams().get("role_id"))
                    .putKeyValue("role_name", requestModel.getParams().get("role_name")).build();
            GismSDK.onEvent(event);

            SOLogUtil.d(TAG, "ucCreateRole() success");
        }
    }

    /**
     * 升级角色上报
     */
    public void ucUpgradeRole(RequestModel requestModel) {
        if ( ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report() ) {
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric
            // role_level, and this method has no catch, so the exception reaches the caller.
            UpgradeGismEvent event = GismEventBuilder.onUpgradeEvent().putKeyValue("role_id", requestModel.getParams().get("role_id"))
                    .putKeyValue("role_name", requestModel.getParams().get("role_name"))
                    .level(Integer.parseInt(requestModel.getParams().get("role_level"))).build();
            GismSDK.onEvent(event);

            SOLogUtil.d(TAG, "ucUpgradeRole() success");
        }
    }

    /**
     * 登录角色上报
     */
    public void ucLoginRole(RequestModel requestModel) {
        if ( ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report() ) {
            // Sent as a custom event with action "loginRole", carrying the same role fields as the
            // create and upgrade events.
            CustomGismEvent event = GismEventBuilder.onCustomEvent()
                    .action("loginRole").putKeyValue("role_id", requestModel.getParams().get("role_id"))
                    .putKeyValue("role_name", requestModel.getParams().get("role_name")).build();
            GismSDK.onEvent(event);

            SOLogUtil.d(TAG, "ucLoginRole() success");
        }
    }

    /**
     * 注册上报
     */
    public void ucRegister() {
        if ( ParamUtil.isUseUC() && ParamUtil.getUserModel().is_report() ) {
            // Always reports a successful register of type "xipu" with the current user's open id.
            RegisterGismEvent event = GismEventBuilder.onRegisterEvent().isRegisterSuccess(true)
                    .registerType("xipu").putKeyValue("open_id", ParamUtil.getUserModel().getOpenid()).build();
            GismSDK.onEvent(event);

            SOLogUtil.d(TAG, "ucRegister() success");
        }
    }

    /**
     * uc支付上报
     * @param activity 上下文
     * @param strOrder 订单号
     * @param report 是否上报
     * @param amount 支付金额
     */
    public void ucPayInfo(Activity activity, String strOrder, boolean report, int amount) {
        try {
            SOLogUtil.d(TAG, "ucPayInfo() isUseUC: " + ParamUtil.isUseUC() + "; is_report: " + report);
            // Uses the report argument rather than the user model flag. The event amount is amount
            // / 100 in integer division, so 1999 reports 19. Long.valueOf(strOrder) throws for a
            // non-numeric order number; the catch then logs it, and neither the event nor the
            // server report is sent.
            if (ParamUtil.isUseUC() && report) {
                //uc的android监控，上报支付成功
                PayGismEvent pay = GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(amount / 100)
                        .contentType("type")
                        .contentName("钻石")
                        .contentID(Long.valueOf(strOrder))
                        .contentNum(1)
                        .payChannelName("xipu")
                        .moneyType("人民币").build();
                GismSDK.onEvent(pay);

                Map<String, String> payParamMap = new HashMap<>();
                payParamMap.put("app_id", ParamUtil.getAppID());
                payParamMap.put("channel", ParamUtil.getChannel());
                payParamMap.put("open_id", ParamUtil.getUserModel().getOpenid());
                // getCommonParams is called once per field, so the common map is built three
                // times.
                payParamMap.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
                payParamMap.put("oaid", ParamUtil.getCommonParams(activity).get("oaid"));
                payParamMap.put("ip", ParamUtil.getCommonParams(activity).get("ip"));
                // The server map keeps the undivided amount, so 1999 is sent as "1999" while the
                // event got 19.
                payParamMap.put("amount", "" + amount);
                payParamMap.put("uc_appid", "" + ParamUtil.getUCAppId());
                payParamMap.put("uc_appname", ParamUtil.getUCAppName());
                payParamMap.put("uc_appchannel", ParamUtil.getUCAppChannel());
                payParamMap.put("out_trade_no", strOrder);
                //UC上报
                NetworkUtil.getInstance().reportUC(activity, payParamMap);

                SOLogUtil.d(TAG, "ucPayInfo() " + amount / 100);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "ucPayInfo() Exception: " + e.getMessage());
        }
    }
}
