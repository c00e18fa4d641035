package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

/**
 * 文名：IXiPuSDK<br>
 * 描述：IXiPuSDK<br>
 */
interface IXiPuSDK {

    /**
     * 功能描述：获取XiPuSDKCallback对象属性 <br>
     *
     * @return XiPuSDKCallback
     */
    XiPuSDKCallback getCallback();

    /**
     * 功能描述：sdk初始化入口<br>
     * 注意事项：初始化方法，传入Activity和XiPuSDKCallback回调；<br>
     */
    void init(Activity activity, XiPuSDKCallback callback, int isFreedom, String[] strings);

    /**
     * 功能描述：sdk激活<br>
     */
    void activate(Activity activity);

    /**
     * 功能描述：sdk第三方统计初始化<br>
     */
    void thirdInit();

    /**
     * 功能描述：sdk登录入口<br>
     * 注意事项：登入方法，传入Activity；<br>
     * 调用时机：在登入页面中调用此方法
     */
    void login(Activity activity);

    /**
     * 功能描述：sdk创建角色接入接口 <br>
     */
    void createRole(Activity activity, RoleModel roleModel);

    /**
     * Unlike login and the role methods, logout receives no Activity, so an implementation has to
     * work without one.
     */
    void logout();

    /**
     * 功能描述：登录角色 <br>
     */
    void loginRole(Activity activity, RoleModel roleModel);

    /**
     * 功能描述：区服升级 <br>
     * 调用时机：角色等级发生变化的时候请调用此接口<br>
     *
     * @param activity
     * @param roleModel
     */
    void upgradeRole(Activity activity, RoleModel roleModel);

    /**
     * 功能描述：sdk支付接口 <br>
     * 调用时机：需要支付的时候调用此方法
     */
    void pay(Activity activity, RoleModel roleModel, int actualPrice, String subject);

    /**
     * 功能描述：sdk支付接口，支付参数传入HashMap <br>
     */
    void pay(Activity activity, RoleModel kwRole, HashMap<String, String> map);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onResume方法中调用此方法
     */
    void onResume(Activity activity);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onPause方法中调用此方法
     */
    void onPause(Activity activity);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onDestroy方法中调用此方法
     */
    void onDestroy(Activity activity);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onNewIntent方法中调用此方法
     */
    void onNewIntent(Intent intent);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onRestart方法中调用此方法
     */
    void onRestart(Activity activity);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onActivityResult方法中调用此方法
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 功能描述：sdk入口欢迎界面  <br>
     */
    void welcome(Activity activity, int isFreedom);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onCreate方法中调用此方法
     */
    void onCreate(Activity activity, Intent intent);

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onStart方法中调用此方法
     */
    void onStart();

    /**
     * 功能描述：sdk生命周期方法  <br>
     * 注意事项：需要在对应的生命周期中调用<br>
     * 调用时机：onStop方法中调用此方法
     */
    void onStop(Activity activity);
}
