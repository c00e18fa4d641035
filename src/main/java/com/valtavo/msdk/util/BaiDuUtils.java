/*
 * Wraps the BaiduAction SDK for event reporting, with every reporting call gated by
 * ParamUtil.isUseBaiDu(). init must run first with the Application: it keeps the application
 * context and passes the action-set ID and secret key read from manifest meta-data. Register and
 * login events also require the user model's report flag, while purchase events depend on the
 * caller's isSubmitPay argument instead. The meta-data readers catch all failures and fall back to
 * 0, an empty string or null.
 */
package com.valtavo.msdk.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.valtavo.startobj.util.log.SOLogUtil;

import org.json.JSONObject;

public class BaiDuUtils {

    private static final String TAG = BaiDuUtils.class.getName();

    private static BaiDuUtils instance;

    private Context context;

    /**
     * Created lazily on first call; the lock is taken only while instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static BaiDuUtils getInstance() {
        if (instance == null) {
            synchronized (BaiDuUtils.class) {
                if (instance == null) {
                    instance = new BaiDuUtils();
                }

            }
        }
        return instance;
    }

    public long getUserActionSetID(Context context){
        // Stays 0 when the key is absent or not an int, or when the package has no meta-data,
        // since the resulting exception is caught.
        long app_key_id=0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            app_key_id = appInfo.metaData.getInt("xp_baidu_useractionsetid");

        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_user action id出错 " + e.getMessage());
        }
        return app_key_id;
    }

    public String getAppSecretKey(Context context) {
        String AppSecretKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A missing key makes get return null and toString throw; the exception is caught and
            // the empty string is kept.
            AppSecretKey = appInfo.metaData.get("xp_baidu_appsecretkey").toString();

        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_SecretKey出错 " + e.getMessage());
        }
        if (TextUtils.isEmpty(AppSecretKey)) {
            SOLogUtil.d(TAG, "--------xp_baidu_appsecretkey NULL---------");
        }

        return AppSecretKey;
    }

    public String getAccountId(Context context) {
        String accountID = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            accountID = appInfo.metaData.get("xp_baidu_accountid").toString();
        } catch (Exception e) {
            SOLogUtil.e(TAG, "获取baidu_Accountid出错 " + e.getMessage());
        }

        // An empty value is turned into null, so callers see a single "absent" value.
        if (TextUtils.isEmpty(accountID)) {
            accountID = null;
        }

        SOLogUtil.d(TAG, "baidu_Accountid " + accountID);
        return accountID;
    }

    public void grantPermissions() {

        if (ParamUtil.isUseBaiDu()) {
            SOLogUtil.d(TAG, "baidu grantPermissions: ");
            // Passes a fixed result: request code 0 with READ_PHONE_STATE marked as granted.
            BaiduAction.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE
            }, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void init(Application app) {

        if (ParamUtil.isUseBaiDu()) {
            try {
                SOLogUtil.d(TAG, "baiduInit: ");
                // 传入context，baiduActionSetId，appSecretKey
                context = app.getApplicationContext();
                // A set ID of 0 or an empty key from failed meta-data reads is passed on
                // unchanged; any exception from these calls is logged and init returns normally.
                BaiduAction.init(context, getUserActionSetID(context), getAppSecretKey(context));
                BaiduAction.setActivateInterval(context, 7);
                // 开启日志输出
                BaiduAction.setPrintLog(true);
                // 设置隐私授权状态
                BaiduAction.setPrivacyStatus(1);

            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e(TAG, "baiduInitFailed: " + e.getMessage());
            }
        }
    }

    //百度-注册
    public void baiduRegister(){
        // Both the feature switch and the current user's is_report flag must be true;
        // getUserModel() is dereferenced directly, so a user model must exist before this is
        // called.
        if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "baiduRegister: ");
            BaiduAction.logAction("REGISTER");
        }

    }

    //百度-登录
    public void baiduLogin(){
        if (ParamUtil.isUseBaiDu() && ParamUtil.getUserModel().is_report()) {
            SOLogUtil.d(TAG, "baiduLogin: ");
            BaiduAction.logAction("LOGIN");
        }

    }

    public void baiduPurchase(boolean isSubmitPay,int money) {

        SOLogUtil.d(TAG, "baiduPurchase() isUseBaiDu: "+ParamUtil.isUseBaiDu()+"; isReport: "+ isSubmitPay);
        // Unlike register and login, the user model's report flag is not consulted; the caller
        // decides through isSubmitPay.
        if (!ParamUtil.isUseBaiDu() || !isSubmitPay) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            // The amount is sent as the integer field purchase_money, e.g. {"purchase_money":600};
            // any exception while building or logging the event is printed and the event is not
            // sent again.
            params.put("purchase_money", money);
            BaiduAction.logAction("PURCHASE", params);
            SOLogUtil.d(TAG, "baiduPurchase() "+money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
