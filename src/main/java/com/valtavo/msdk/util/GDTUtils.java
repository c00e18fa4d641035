/*
 * Reads the GDTAction user action set ID and app secret key from the manifest meta-data and starts
 * the GDTAction SDK with them. It then reports start-up, register and purchase actions through the
 * SDK. Registration also sends the app, channel, user and device identifiers through
 * NetworkUtil.reportGDT().
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GDTUtils {
    private final static String TAG = GDTUtils.class.getName();
    private static GDTUtils instance;

    /**
     * Created lazily under the class lock, in the same way as the other utility singletons.
     */
    public static GDTUtils getInstance(){
        if (instance == null){
            synchronized (GDTUtils.class){
                if (instance == null){
                    instance = new GDTUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广点通userActionSet ID 值
     * @param context Context
     */
    public String getUserActionSetID(Context context){
        // Returns "" when the entry is missing: a null metaData bundle or an absent key throws on
        // the dereference, which is caught and logged, and the empty result is logged again.
        // toString() turns a value stored as a number into text as well.
        String gdt_userActionSet_id = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            gdt_userActionSet_id  = bundle.get("xp_gdt_useractionsetid").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getUserActionSetID() Exception: " + e.getMessage());
        }
        if(TextUtils.isEmpty(gdt_userActionSet_id)){
            SOLogUtil.e(TAG, "getUserActionSetID() is null");
        }
        return gdt_userActionSet_id;
    }

    /**
     * 获取广点通appSecretKey值
     * @param context Context
     */
    public String getAppSecretKey(Context context){
        // Uses the same lookup as getUserActionSetID() for the secret-key meta-data entry and
        // returns "" on any failure.
        String appSecretKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            appSecretKey  = bundle.get("xp_gdt_appsecretkey").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getAppSecretKey() Exception: " + e.getMessage());
        }
        if(TextUtils.isEmpty(appSecretKey)){
            SOLogUtil.e(TAG, "getAppSecretKey() is null");
        }
        return appSecretKey;
    }

    /**
     * 广点通初始化接口
     * @param context Context
     */
    public void init(Context context){
        // Both values go to GDTAction.init() even when empty, so a missing entry shows up only in
        // the log.
        GDTAction.init(context, GDTUtils.getInstance().getUserActionSetID(context),
                GDTUtils.getInstance().getAppSecretKey(context));
    }

    /**
     * 广点通登陆注册事件上报
     */
    public void gdtRegister(Context context) {
        // Unlike gdtPayInfo(), this does not check ParamUtil.isUseGDT(). It needs a user model in
        // place, because getOpenid() is called on it directly.
        GDTAction.logAction("START_APP");
        GDTAction.logAction("REGISTER");
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id",ParamUtil.getAppID());
        params.put("channel", ParamUtil.getChannel());
        params.put("open_id", ParamUtil.getUserModel().getOpenid());
        params.put("imei", ParamUtil.getCommonParams(context).get("imei"));
        params.put("androidid", ParamUtil.getCommonParams(context).get("android_id"));
        params.put("oaid", ParamUtil.getOaid());
        NetworkUtil.getInstance().reportGDT(XiPuUtil.mActivity, params);
        SOLogUtil.d(TAG, "GDT REGISTER & START_APP");
    }

    /**
     * 广点通上报支付数据
     * @param is_report 是否上报
     * @param value 充值金额
     */
    public void gdtPayInfo(Boolean is_report, int value) {
        SOLogUtil.d(TAG, "gdtPayInfo()  isUseGDT: " + ParamUtil.isUseGDT() + "; is_report: " + is_report);
        // Reports only when GDT is enabled and is_report is true. value goes into the action's
        // JSON unchanged, e.g. 600 becomes {"value":600}, with no division as in
        // HIOUtils.hioPay().
        if(ParamUtil.isUseGDT() && is_report) {
            try {
                JSONObject valueJson = new JSONObject();
                valueJson.put("value", value);
                GDTAction.logAction("PURCHASE", valueJson);
                SOLogUtil.d(TAG, "gdtPayInfo() " + value);
            }catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "gdtPayInfo() Exception: " + e.getMessage());
            }
        }
    }
}
