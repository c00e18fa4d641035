/*
 * Holds the SDK's process-wide state in static fields: app credentials, channel,
 * identity-verification flags, the logged-in user and saved accounts, server-fetched models and
 * ad-platform switches. loadConfig fills the channel, credentials and platform flags from manifest
 * meta-data and from marker entries under META-INF/ in the installed APK, read through
 * getChannelFromApk and getMediaChannelFromApk, so it should run before the getters that depend on
 * them. getCommonParams builds one shared map of device and SDK fields and caches the device
 * entity that getOsVersionInfo, getKid and getUniqueKid then read. The account list lives in
 * memory and is mirrored to SPUtil preferences and to an encrypted file; loadUserList merges both
 * sources, and saveUserEntityList and setUserModelList write them back. Only the activation flag
 * is volatile; no other field access is synchronized.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bytedance.hume.readapk.HumeSDK;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.PolicyModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.permission.PermissionsChecker;
import com.valtavo.startobj.util.common.SOCommonUtil;
import com.valtavo.startobj.util.device.SODeviceEntity;
import com.valtavo.startobj.util.device.SODeviceUtils;
import com.valtavo.startobj.util.file.SOFileUtil;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ParamUtil {

    private static final String TAG = "com.valtavo.msdk.util.ParamUtil";
    /**
     * 身份认证额度
     */
    public static final int IDENTITY_TIME = 3600;
    public static final String REGISTER_ACCOUNT = "Register_account";
    public static final String REGISTER_PHONE = "Register_phone";

    /**
     * Set to true by loadConfig when no channel can be resolved from any source and it falls back
     * to "demo".
     */
    public static boolean isDebug;//debug模式
    /**
     * 实名认证 状态
     * 0=未认证 1=已认证
     */
    private static String mIdentityStatus;
    /**
     * 1=需要认证 0=不需要认证
     */
    private static String mNeedIdentity;
    /**
     * 强制提示 弹窗 是否显示
     * 1=显示 0=不显示
     */
    private static String mForceIdentity;
    /**
     * 是否需要绑定 手机 身份证
     * 0=不需要绑定 1=需要绑定
     */
    private static String mNeedBind;
    /**
     * 退出游戏角色上报标记
     */
    private static boolean isStart = false;
    private static String mOldName;
    private static String mOldOpenid;
    private static String mAppID;
    private static String mAppSecret;
    private static String mWxAppID;
    private static String oaid;
    private static String mChannel;
    //截图适配
    private static int mScreenType;
    /**
     * The only volatile field here, so a write from one thread is seen by readers on other threads
     * without extra locking.
     */
    private static volatile boolean mIsActivate;
    private static UserModel mUserModel;
    private static RoleModel mLoginRoleEntity;
    private static ConfigModel mConfigModel;
    /**
     * Filled lazily on the first getCommonParams call and reused after that; getOsVersionInfo
     * returns empty strings until then, and getKid and getUniqueKid call getKid() on it.
     */
    private static SODeviceEntity mDeviceEntity;
    /**
     * A single map instance that every getCommonParams call overwrites key by key and returns, so
     * a caller holding an earlier result sees later updates, and keys that a later call skips keep
     * their old values.
     */
    private static HashMap<String, String> mCommonParams = new HashMap<>();
    public static boolean isResGuard = false;
    /**
     * setUserModelList refills this instance in place, but loadUserList can replace it with a
     * newly parsed list, so a reference taken from getUserModelList before a reload may point at
     * the old list.
     */
    private static List<UserModel> mUserModelList = new ArrayList<>();
    private static AnnouncementModel mAnnouncementModel;
    private static MarqueeModel mMarqueeModel;
    private static PolicyModel policyModel;
    private static List<BallMenuModel> mMenuModelList = new ArrayList<>();
    private static AntiAddictionModel mAntiAddictionModel;
    private static AuthenticationModel authenticationModel;
    /**
     * Set only by loadConfig to XI_PU_SDK, YIN_WAN_SDK or REN_WAN_SDK; getSdkType returns an empty
     * string before that.
     */
    private static String mSdkType;

    //--------------------------------广告------------------------------------------
    private static boolean mIsUseJrtt;
    private static boolean mIsUseKS;
    //DSP
    private static boolean mIsUseGDT;
    private static boolean mIsUseBaiDu;
    //JRTT
    private static String mJrttAppName;
    private static String mJrttChannel;
    /**
     * Stays 0 when the manifest entry is absent or is not stored as an integer.
     */
    private static int mJrttAid;
    //原渠道
    private static boolean mIsUseUC;
    private static int mUCAppId;
    private static String mUCAppName;
    private static String mUCAppChannel;
    //推啊
    private static boolean mIsUseTuia;
    private static String mTuiaAdvertKey;
    //是否展示隐私协议
    private static boolean mIsShowPolicy = false;
    //是否获取到asp隐私接口
    private static boolean mIsGetPolicySuc = false;
    //开屏广告
    private static boolean mIsUseSplash;
    private static boolean mIsUserSplashDestroy = false;
    //静默轮询标记
    private static boolean isRunIdentityJob = true;
    //---------------------------需要的权限---------------------------------
    private static List<String> mNeedPermissionList = new ArrayList<>();
    private static String randomAccount;
    private static String randomPassword;

    private static List<String> mPermissionList = new ArrayList<>();
    private static PermissionsChecker mPermissionsChecker;


    /**
     * Codes compared with the suffix of a META-INF/sdk_type_ entry in loadConfig; XI_PU_SDK is the
     * default when the suffix matches neither of the other two.
     */
    public static final String XI_PU_SDK = "xp";
    public static final String REN_WAN_SDK = "rw";
    public static final String YIN_WAN_SDK = "yw";

    /**
     * Built from the first context passed and then reused, so later calls return the same checker
     * whatever context they pass.
     */
    public static PermissionsChecker getPermissionsChecker(Context context) {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(context);
        }
        return mPermissionsChecker;
    }


    public static boolean isIsShowPolicy() {
        return mIsShowPolicy;
    }

    public static void setIsShowPolicy(boolean isShowPolicy) {
        mIsShowPolicy = isShowPolicy;
    }

    public static boolean isIsGetPolicySuc() {
        return mIsGetPolicySuc;
    }

    public static void setIsGetPolicySuc(boolean isGetPolicySuc) {
        mIsGetPolicySuc = isGetPolicySuc;
    }


    public static List<String> getNeedPermissionList() {
        return mNeedPermissionList;
    }

    public static List<String> getPermissionList() {
        return mPermissionList;
    }

    public static String getAppID() {
        return mAppID;
    }

    public static void setAppID(String appID) {
        mAppID = appID;
    }

    public static String getAppsecret() {
        return mAppSecret;
    }

    public static void setAppsecret(String appSecret) {
        mAppSecret = appSecret;
    }


    public static boolean isIsStart() {
        return isStart;
    }

    public static void setIsStart(boolean isStart) {
        ParamUtil.isStart = isStart;
    }

    public static String getWxAppID() {
        return mWxAppID;
    }

    public static void setWxAppID(String wxAppID) {
        mWxAppID = wxAppID;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * Saves to SPUtil before updating memory; because loadConfig checks the SPUtil channel before
     * every other source, a channel set here wins on the next load.
     */
    public static void setChannel(Activity activity, String channel) {
        SPUtil.setChannel(activity, channel);
        mChannel = channel;
    }

    public static String getOaid() {
        // Never returns null, so callers can compare or put the value into maps directly.
        return oaid == null ? "" : oaid;
    }

    public static void setOaid(String oaid) {
        ParamUtil.oaid = oaid;
    }


    public static String getOldName() {
        return mOldName;
    }

    public static void setOldName(String oldName) {
        mOldName = oldName;
    }

    public static String getOldOpenid() {
        return mOldOpenid;
    }

    public static void setOldOpenid(String oldOpenid) {
        mOldOpenid = oldOpenid;
    }

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        mConfigModel = configModel;
    }

    public static String getRandomAccount() {
        // Returns an empty string, never null, when no random account has been set.
        return TextUtils.isEmpty(randomAccount) ? "" : randomAccount;
    }

    public static void setRandomAccount(String account) {
        randomAccount = account;
    }

    public static void setRandomPassword(String password) {
        randomPassword = password;
    }

    public static boolean isIsRunIdentityJob() {
        return isRunIdentityJob;
    }

    public static void setIsRunIdentityJob(boolean isRunIdentityJob) {
        ParamUtil.isRunIdentityJob = isRunIdentityJob;
    }

    public static String getRandomPassword() {
        return TextUtils.isEmpty(randomPassword) ? "" : randomPassword;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel message) {
        mAnnouncementModel = message;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAuthenticationModel(AuthenticationModel authenticationModel) {
        ParamUtil.authenticationModel = authenticationModel;
    }

    public static AuthenticationModel getAuthenticationModel() {
        return authenticationModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel mAntiAddictionModel) {
        ParamUtil.mAntiAddictionModel = mAntiAddictionModel;
    }

    /**
     * 1=需要认证 0=不需要认证
     */
    public static String getNeedIdentity() {
        // Null or empty counts as "0", so identity is not required until a value has been stored.
        return TextUtils.isEmpty(mNeedIdentity) ? "0" : mNeedIdentity;
    }

    public static void setNeedIdentity(String mNeedIdentity) {
        ParamUtil.mNeedIdentity = mNeedIdentity;
    }

    /**
     * 是否强制弹出 窗口
     */
    public static String getForceIdentity() {
        return TextUtils.isEmpty(mForceIdentity) ? "0" : mForceIdentity;
    }

    public static void setForceIdentity(String mForceIdentity) {
        ParamUtil.mForceIdentity = mForceIdentity;
    }

    /**
     * 实名认证 状态
     * 0=未认证 1=已认证
     */
    public static String getIdentityStatus() {
        return TextUtils.isEmpty(mIdentityStatus) ? "0" : mIdentityStatus;
    }

    public static void setIdentityStatus(String mAuthenticationStatus) {
        ParamUtil.mIdentityStatus = mAuthenticationStatus;
    }

    /**
     * 是否向用户索取手机号 身份证
     * 0=不需要绑定 1=需要绑定
     */
    public static String getNeedBind() {
        return TextUtils.isEmpty(mNeedBind) ? "0" : mNeedBind;
    }

    public static String getShowIdentity() {
        // Unlike the other identity flags, null or empty defaults to "1" here.
        return TextUtils.isEmpty(mShowIdentity) ? "1" : mShowIdentity;
    }

    private static String mShowIdentity;

    public static void setShowIdentity(String mShowIdentity) {
        ParamUtil.mShowIdentity = mShowIdentity;
    }

    public static void setNeedBind(String mNeedBind) {
        ParamUtil.mNeedBind = mNeedBind;
    }

    public static MarqueeModel getMarqueeModel() {
        return mMarqueeModel;
    }

    public static void setMarqueeModel(MarqueeModel mMarqueeModel) {
        ParamUtil.mMarqueeModel = mMarqueeModel;
    }

    public static List<UserModel> getUserModelList() {
        return mUserModelList;
    }

    /**
     * Copies into the existing list rather than keeping the argument, then writes both stores; a
     * null list makes addAll throw.
     */
    public static void setUserModelList(Activity activity, List<UserModel> list) {
        mUserModelList.clear();
        mUserModelList.addAll(list);
        persistUserList(activity);
    }

    public static void setPolicyModel(PolicyModel policyModel) {
        ParamUtil.policyModel = policyModel;
    }

    public static PolicyModel getPolicyModel() {
        return policyModel;
    }

    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public static void setMenuModelList(List<BallMenuModel> mMenuModelList) {
        ParamUtil.mMenuModelList = mMenuModelList;
    }

    // 正常竖屏(portrait):0 正常横屏（landscape）:1 反向竖屏（reversePortrait）:2 反向横屏（reverseLandscape）:3
    public static int getScreenType() {
        return mScreenType;
    }

    public static void setScreenType(int type) {
        mScreenType = type;
    }

    public static boolean isActivate() {
        return mIsActivate;
    }

    public static void setIsActivate(boolean mIsActivate) {
        ParamUtil.mIsActivate = mIsActivate;
    }

    public static RoleModel getLoginRoleEntity() {
        return mLoginRoleEntity;
    }

    public static void setLoginRoleEntity(RoleModel data) {
        mLoginRoleEntity = data;
    }

    public static boolean isUseJrtt() {
        return mIsUseJrtt;
    }

    public static boolean isUseGDT() {
        return mIsUseGDT;
    }

    public static boolean isUseKS() {
        return mIsUseKS;
    }

    public static boolean isUseBaiDu() {
        return mIsUseBaiDu;
    }

    public static String getJrttAppName() {
        return mJrttAppName;
    }

    public static String getJrttChannel() {
        return mJrttChannel;
    }

    public static int getJrttAid() {
        return mJrttAid;
    }

    public static boolean isUseTuia() {
        return mIsUseTuia;
    }

    public static String getTuiaAdvertKey() {
        return mTuiaAdvertKey;
    }

    public static String getSdkType() {
        return TextUtils.isEmpty(mSdkType) ? "" : mSdkType;
    }


    public static boolean isUseSplash() {
        return mIsUseSplash;
    }

    public static boolean isUserSplashDestroy() {
        return mIsUserSplashDestroy;
    }

    public static void setIsUseSplashDestroy(boolean mIsUserSplashDestroy) {
        ParamUtil.mIsUserSplashDestroy = mIsUserSplashDestroy;
    }

    public static boolean isUseUC() {
        return mIsUseUC;
    }

    public static int getUCAppId() {
        return mUCAppId;
    }

    public static String getUCAppName() {
        return mUCAppName;
    }

    public static String getUCAppChannel() {
        return mUCAppChannel;
    }


    /**
     * 获取当前上报那个广告平台
     */
    public static String getCurrentMediaType() {
        // Checked in a fixed priority order, so only the first enabled platform is reported: with
        // UC and GDT both on, the result is "use_uc". Returns an empty string when none is
        // enabled.
        if (isUseJrtt()) return "use_jrtt";
        else if (isUseUC()) return "use_uc";
        else if (isUseKS()) return "use_kuaishou";
        else if (isUseBaiDu()) return "use_baidu";
        else if (isUseGDT()) return "use_gdt";

        return "";
    }


    /**
     * 从Manifest中检索节点信息
     */
    public static void loadConfig(Context context) {
        // Without a usable context nothing is read and every flag keeps its current value.
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            // GET_META_DATA is needed for metaData to be filled. When the manifest declares no
            // meta-data, metaData is null; the exception that follows lands in the outer catch and
            // the remaining fields keep their previous values.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //--------------------------------------------------------------
            //判断广告平台
            String mediaChannel = ParamUtil.getMediaChannelFromApk(context, "use_jrtt");
            if (!TextUtils.isEmpty(mediaChannel) && mediaChannel.equals("use_jrtt")) {
                mIsUseJrtt = true;
            }
            mJrttAppName = applicationInfo.metaData.getString("xp_jrtt_appname");
            mJrttChannel = applicationInfo.metaData.getString("xp_jrtt_channel");
            try {//防止配置的是string
                mJrttAid = applicationInfo.metaData.getInt("xp_jrtt_aid");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // The platform stays on only when the APK marker exists and both the app name and
            // channel meta-data are set; the aid is not part of this check.
            if (TextUtils.isEmpty(mJrttAppName) || TextUtils.isEmpty(mJrttChannel)) {
                mIsUseJrtt = false;
            }
            SOLogUtil.d(TAG, "jrtt上报=" + (mIsUseJrtt ? "true" : "false"));
            //--------------------------------------------------------------
            //判断渠道参数；
            mChannel = SPUtil.getChannel(context);
            if (TextUtils.isEmpty(mChannel) && mIsUseJrtt) {
                mChannel = HumeSDK.getChannel(context);
                SOLogUtil.d(TAG, "头条读取channel: " + mChannel);
            }
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = getChannelFromApk(context, "channel_");
                SOLogUtil.d(TAG, "打包后台读取channel: " + mChannel);
            }
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = applicationInfo.metaData.getString("xp_sdk_channel");
                SOLogUtil.d(TAG, "--manifest--mChannel------------" + mChannel);
            }
            // Last fallback; it also switches on debug mode and shows a toast.
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = "demo";
                isDebug = true;
                SOToastUtil.showLong("此信息未配置[游戏渠道:mChannel]时提示，接入方请忽略!忽略!忽略!");
            }
            // A missing app id or secret only shows a toast; loading carries on with the empty
            // value.
            mAppID = applicationInfo.metaData.getString("xp_appid");
            if (TextUtils.isEmpty(mAppID)) {
                SOToastUtil.showLong("此信息未配置[游戏ID:xp_appid]时提示");
            }
            mAppSecret = applicationInfo.metaData.getString("xp_appsecret");
            if (TextUtils.isEmpty(mAppSecret)) {
                SOToastUtil.showLong("此信息未配置[游戏密钥:xp_appsecret]时提示");
            }
            mWxAppID = applicationInfo.metaData.getString("xp_wx_appid");


            //--------------------------------------------------SDK种类的判断
            String media = ParamUtil.getMediaChannelFromApk(context, "use_kuaishou");
            if (!TextUtils.isEmpty(media) && media.equals("use_kuaishou")) {
                mIsUseKS = true;
            }

            if (TextUtils.isEmpty(KSUtils.getInstance().getKSAppid(context))
                    || TextUtils.isEmpty(KSUtils.getInstance().getKSAppName(context))
                    || TextUtils.isEmpty(KSUtils.getInstance().getKSChannel(context))) {

                mIsUseKS = false;
            }
            SOLogUtil.d(TAG, "ks上报=" + (mIsUseKS ? "true" : "false"));
            //gdt延迟激活
            media = getMediaChannelFromApk(context, "use_gdt");
            if (!TextUtils.isEmpty(media) && media.equals("use_gdt")) {
                mIsUseGDT = true;
            }
            if (TextUtils.isEmpty(GDTUtils.getInstance().getAppSecretKey(context))
                    || TextUtils.isEmpty(GDTUtils.getInstance().getUserActionSetID(context))) {
                mIsUseGDT = false;
            }
            SOLogUtil.d(TAG, "gdt上报=" + (mIsUseGDT ? "true" : "false"));
            //baidu延迟激活
            media = getMediaChannelFromApk(context, "use_baidu");
            if (!TextUtils.isEmpty(media) && media.equals("use_baidu")) {
                mIsUseBaiDu = true;
            }
            // For BaiDu the user action set id is numeric, and 0 counts as missing, like an empty
            // secret key.
            if (0 == (BaiDuUtils.getInstance().getUserActionSetID(context))
                    || TextUtils.isEmpty(BaiDuUtils.getInstance().getAppSecretKey(context))) {
                mIsUseBaiDu = false;
            }
            SOLogUtil.d(TAG, "bd上报=" + (mIsUseBaiDu ? "true" : "false"));
            //原渠道uc延迟激活
            media = getMediaChannelFromApk(context, "use_uc");
            if (!TextUtils.isEmpty(media) && media.equals("use_uc")) {
                mIsUseUC = true;
            }
            try {//防止配置的是string
                mUCAppId = applicationInfo.metaData.getInt("xp_uc_appid");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            mUCAppName = applicationInfo.metaData.getString("xp_uc_appname");
            mUCAppChannel = applicationInfo.metaData.getString("xp_uc_appchannel");
            if (TextUtils.isEmpty(mUCAppName) || TextUtils.isEmpty(mUCAppChannel)) {
                mIsUseUC = false;
            }
            SOLogUtil.d(TAG, "uc上报=" + (mIsUseUC ? "true" : "false"));

            // getChannelFromApk matches by prefix, so an entry META-INF/use_tuia_true yields
            // "true" and switches Tuia on. Any other suffix falls back to the manifest boolean,
            // and either way an empty advert key switches it off.
            String tuia = getChannelFromApk(context, "use_tuia_");
            if (!TextUtils.isEmpty(tuia) && tuia.equals("true")) {
                mIsUseTuia = true;
            } else {
                mIsUseTuia = applicationInfo.metaData.getBoolean("xp_use_tuia", false);
            }
            mTuiaAdvertKey = applicationInfo.metaData.getString("xp_tuia_advertkey");
            if (TextUtils.isEmpty(mTuiaAdvertKey)) {
                mIsUseTuia = false;
            }
            SOLogUtil.d(TAG, "tuia=" + (mIsUseTuia ? "true" : "false"));
            //SDK种类
            String sdkType = getChannelFromApk(context, "sdk_type_");
            mSdkType = XI_PU_SDK;
            if (!TextUtils.isEmpty(sdkType)) {
                if (sdkType.equals(YIN_WAN_SDK)) {
                    mSdkType = YIN_WAN_SDK;
                } else if (sdkType.equals(REN_WAN_SDK)) {
                    mSdkType = REN_WAN_SDK;
                }
            }
            SOLogUtil.d(TAG,"SdkType="+ mSdkType);
            //--------------------------------------------------------------
            mIsUseSplash = applicationInfo.metaData.getBoolean("xp_use_splash");
            String use_splash = getChannelFromApk(context, "use_splash_");
            if (!TextUtils.isEmpty(use_splash)) {
                if (use_splash.equals("true"))//分渠道是否使用闪屏 true使用闪屏 false 不使用闪屏
                    mIsUseSplash = true;
                else if (use_splash.equals("false"))
                    mIsUseSplash = false;
            }
            SOLogUtil.d(TAG, "splash=" + (mIsUseSplash ? "true" : "false"));
            //根据本地和asp初始化信息进行初始化
            mIsShowPolicy = SPUtil.isShowPolicy(context);
            SOLogUtil.d(TAG, "showPolicy=" + mIsShowPolicy);

        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "配置清单读取 failed" + e.getMessage());
        }
    }

    /**
     * 获取Channel渠道号.....
     * name === key前缀
     */
    @SuppressLint("NewApi")
    public static String getChannelFromApk(Context context, String name) {
        // Opens the installed APK as a zip and scans its entries in order; the first whose name
        // starts with META-INF/ plus the given prefix wins. Example: prefix "channel_" and an
        // entry META-INF/channel_abc give "abc".
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + name;
        String ret = "";
        ZipFile zipfile = null;
        // An IOException while opening or scanning leaves ret empty, so the method returns an
        // empty string; the zip is closed in finally either way.
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String channel = "";
        // ret is either empty or starts with key, so this check only skips the no-match case
        // before the prefix is stripped.
        if (ret.contains(key)) {
            channel = ret.replace(key, "");
        }
        return channel;
    }

    /**
     * 获取媒体channel.....使用渠道的接口需要用到
     * name === key前缀
     */
    @SuppressLint("NewApi")
    public static String getMediaChannelFromApk(Context context, String name) {
        // Unlike getChannelFromApk, this needs an exact name match and returns the name itself:
        // the entry META-INF/use_gdt gives "use_gdt", and no entry gives "". That is why
        // loadConfig compares the result with the same name it passed.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + name;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.equals(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SOLogUtil.d(TAG, "获取媒体渠道字段截取前: " + ret);
        SOLogUtil.d(TAG, "获取媒体渠道字段截取后: " + ret.replace("META-INF/", ""));
        return ret.replace("META-INF/", "");
    }

    /**
     * 收集参数
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        try {
            if (mIp == null) {
                XiPuThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        SODeviceUtils.getInstance();
                        mIp = SODeviceUtils.getIp3();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "getCommonParams IPThread error: " + e.getMessage());
        }

        try {
            // Device info is collected once and cached; later calls reuse the same entity.
            if (mDeviceEntity == null) {
                mDeviceEntity = SODeviceUtils.getInstance().acquireDeviceInfo(context);
            }

            // If acquiring the device info fails, the catch skips the remaining device fields, but
            // the SDK, ip, oaid and channel entries below are still added.
            mCommonParams.put("manufacturer", mDeviceEntity.getManufacturer());
            mCommonParams.put("model", mDeviceEntity.getModel());
            mCommonParams.put("serial", mDeviceEntity.getSerial());
            mCommonParams.put("mac_address", mDeviceEntity.getMacAddress());

            mCommonParams.put("imei", mDeviceEntity.getImei1());
            mCommonParams.put("imei2", mDeviceEntity.getImei2());

            mCommonParams.put("meid1", mDeviceEntity.getMeid1());
            mCommonParams.put("meid2", mDeviceEntity.getMeid2());

            mCommonParams.put("network", mDeviceEntity.getNetwork());
            // Both calls read the cached entity, so the name and the code come from the same
            // snapshot.
            mCommonParams.put("os_version_name", getOsVersionInfo()[0]);
            mCommonParams.put("os_version", getOsVersionInfo()[1]);
            mCommonParams.put("screen", mDeviceEntity.getScreen());
            mCommonParams.put("android_id", mDeviceEntity.getAndroidID());
            mCommonParams.put("phone", mDeviceEntity.getPhone());

            mCommonParams.put("app_version_code", mDeviceEntity.getVersionCode() + "");
            mCommonParams.put("app_version_name", mDeviceEntity.getVersionName());
            mCommonParams.put("package_name", mDeviceEntity.getPackageName());
            mCommonParams.put("location", mDeviceEntity.getLocation());

            mCommonParams.put("platform", getPlatform());
            mCommonParams.put("is_suit", XiPuUtil.isVirtualMachine(context) ? "1" : "0");
            // getKid may create and write the id file and preference the first time it runs.
            mCommonParams.put("kid", getKid(context));
        } catch (Exception e) {
            SOLogUtil.e(TAG, "getCommonParams() Exception: " + e.getMessage());
        }
        // device_id is put only when non-empty; otherwise a value left in the shared map by an
        // earlier call stays.
        if (!TextUtils.isEmpty(SPUtil.getDeviceId())) {
            mCommonParams.put("device_id", SPUtil.getDeviceId());
        }
        mCommonParams.put("sdk_version", XiPuConfigInfo.SDK_VERSION);
        mCommonParams.put("sdk_code", XiPuConfigInfo.SDK_CODE);

        // Takes whatever mIp holds now, which may still be unset while the background lookup is
        // running.
        mCommonParams.put("ip", getIP());
        mCommonParams.put("oaid", getOaid());
        mCommonParams.put("channel", getChannel());
        SOLogUtil.d(TAG, "getCommonParams: " + mCommonParams.toString());
        return mCommonParams;
    }

    private static String mIp;

    public static String getIP() {
        return TextUtils.isEmpty(mIp) ? "0.0.0.0" : mIp;
    }

    /**
     * Returns {name, code}; both are empty strings before the device entity exists or when the
     * entity's values are empty.
     */
    public static String[] getOsVersionInfo() {
        if (mDeviceEntity == null) {
            return new String[]{"", ""};
        }
        String osv = mDeviceEntity.getOSVersionName();
        String oscode = mDeviceEntity.getOSVersionCode();
        return new String[]{TextUtils.isEmpty(osv) ? "" : osv, TextUtils.isEmpty(oscode) ? "" : oscode};
    }

    /**
     * Lookup order: the id file on storage, the SP_KID preference, the oaid, then the device
     * entity's computed kid. A newly chosen oaid or computed kid is saved to both the preference
     * and the file, so later calls stop at the first or second step.
     */
    public static String getKid(Context context) {
        String kid = "";
        String path = SOFileUtil.obtainFilePath(context, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_ID_FILENAME);
        if (SOFileUtil.isFileExist(path)) {
            try {
                // The file is read once to test for content and again to take the value.
                if (!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(path))) {
                    kid = SOFileUtil.readFileSdcardFile(path);
                } else {
                    kid = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            SOLogUtil.d(TAG, "sd kid: " + kid);
        }

        if (TextUtils.isEmpty(kid)) {
            kid = (String) SPUtil.getInstance().get(XiPuConfigInfo.SP_KID, "");
            SOLogUtil.d(TAG, "sp kid: " + kid);
        }

        if (TextUtils.isEmpty(kid)) {
            String oaid = getOaid();
            // An oaid made only of zeros and dashes is rejected: "00000000-0000" becomes empty
            // after removing 0 and -, so the lookup moves on to the computed kid.
            if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(oaid.replaceAll("0|-", ""))) {
                kid = oaid;
                SPUtil.getInstance().put(XiPuConfigInfo.SP_KID, kid);
                try {
                    SOFileUtil.writeFileSdcardFile(path, kid, false);
                } catch (IOException e) {
                    SOLogUtil.e(TAG, "使用oaid 写入错误");
                }
                SOLogUtil.d(TAG, "oaid 保存: " + kid);
            }
        }

        if (TextUtils.isEmpty(kid)) {
            // Needs mDeviceEntity to be set; getCommonParams assigns it before calling this
            // method.
            kid = mDeviceEntity.getKid();
            SPUtil.getInstance().put(XiPuConfigInfo.SP_KID, kid);
            try {
                SOFileUtil.writeFileSdcardFile(path, kid, false);
            } catch (IOException e) {
                SOLogUtil.e(TAG, "使用kid算法 写入错误");
            }
            SOLogUtil.d(TAG, "kid算法 保存: " + kid);
        }
        return kid;
    }


    /**
     * Reads the same id file that getKid uses first, then a second file under SDK_NEW_PATH. Only
     * when both are missing or empty does it compute a kid from the device entity, and it writes
     * that to the second file only. An IOException returns whatever had been read so far, possibly
     * an empty string.
     */
    public static String getUniqueKid(Activity activity) {
        String kid = "";
        String androidIdPath = SOFileUtil.obtainFilePath(activity, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_ID_FILENAME);
        String monkeyIdPath = SOFileUtil.obtainFilePath(activity, XiPuConfigInfo.SDK_NEW_PATH, XiPuConfigInfo.SDK_DEVICE_ID);
        try {
            //先将androidId取出来保存到monkey.txt，避免androidId变更
            if (SOFileUtil.isFileExist(androidIdPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(androidIdPath))) {
                kid = SOFileUtil.readFileSdcardFile(androidIdPath);
            } else if (SOFileUtil.isFileExist(monkeyIdPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(monkeyIdPath))) {
                kid = SOFileUtil.readFileSdcardFile(monkeyIdPath);
            }
            if (TextUtils.isEmpty(kid)) {
                kid = mDeviceEntity.getKid();
                SOFileUtil.writeFileSdcardFile(monkeyIdPath, kid, false);
            }
        } catch (IOException e) {
            SOLogUtil.e(TAG, "kid读写错误");
        }
        return kid;
    }


    /**
     * Removes the first stored account whose openid matches the current user and appends the
     * current user, so the latest login is always last: [A, B, C] with B logged in becomes [A, C,
     * B]. mUserModel must be non-null.
     */
    public static void saveUserEntityList(Activity activity) {
        for (int i = 0; i < mUserModelList.size(); i++) {
            UserModel userEntity = mUserModelList.get(i);
            if (userEntity.getOpenid().equals(mUserModel.getOpenid())) {
                mUserModelList.remove(i);
                break;
            }
        }
        SOLogUtil.d(TAG, "saveUserEntityList: " + mUserModel.toString());
        mUserModelList.add(mUserModel);

        persistUserList(activity);
    }

    /**
     * Writes the list as JSON to the SP_ACCOUNT preference, then to a per-package file as
     * FILE_LATEST_VERSION followed by the encrypted JSON. A failed file write is only printed, and
     * the preference already holds the new list.
     */
    private static void persistUserList(Activity activity) {
        SOLogUtil.d(TAG, "persistUserList()");
        for (UserModel userEntity : mUserModelList) {
            SOLogUtil.d(TAG, "persistUserList(): " + userEntity.toString());
        }
        SPUtil.getInstance().put(XiPuConfigInfo.SP_ACCOUNT, JSON.toJSONString(mUserModelList));
        try {
            SOFileUtil.writeFileSdcardFile(SOFileUtil.obtainFilePath(activity, XiPuConfigInfo.SDK_FOLDER_LOCATION, activity.getPackageName() + XiPuConfigInfo.SDK_FILENAME), FILE_LATEST_VERSION + SOFileUtil.encrypt(JSON.toJSONString(mUserModelList)), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadUserList reads the text between the first "[" and the first "]" as the file format
     * version; here that is "v1".
     */
    private static final String FILE_LATEST_VERSION = "log_msg:[v1]";

    /**
     * Example: "log_msg:[v1]XYZ" has "[" at 8 and "]" at 11, so the version is "v1" and "XYZ" is
     * decrypted. With no "]" the version is empty and decryption starts at index 8. Any other
     * version deletes the file.
     */
    public static void loadUserList(Activity activity) {
        SOLogUtil.d(TAG, "loadUserList()");
        if (!SOCommonUtil.hasContext(activity)) {
            SOLogUtil.d(TAG, "loadUserList() activity is null");
            return;
        }
        try {
            String path = SOFileUtil.obtainFilePath(activity, XiPuConfigInfo.SDK_FOLDER_LOCATION, activity.getPackageName() + XiPuConfigInfo.SDK_FILENAME);
            if (SOFileUtil.isFileExist(path)) {
                String content = SOFileUtil.readFileSdcardFile(path);
                // Returns before the preference merge and the rewrite, so an empty file leaves
                // both stores as they are.
                if (TextUtils.isEmpty(content))
                    return;


                int start = content.indexOf("[") + 1;
                int end = content.indexOf("]");
                String versionCode;
                if (end != -1) {
                    versionCode = content.substring(start, end);
                } else {
                    versionCode = "";
                }
                if ("v1".equals(versionCode) || "".equals(versionCode)) {
                    String string = "";
                    if ("".equals(versionCode)) {
                        string = SOFileUtil.decrypt(content.substring(8));
                    } else {
                        string = SOFileUtil.decrypt(content.substring(end + 1));
                    }
                    // Replaces the list instance, dropping any accounts already held in memory; a
                    // null parse result becomes an empty list.
                    mUserModelList = JSON.parseArray(string, UserModel.class);
                    if (mUserModelList == null)
                        mUserModelList = new ArrayList<>();

                } else {
                    SOFileUtil.deleteFile(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Merges accounts from preferences that the file did not have, then rewrites both stores
        // in the current format, so files in the older layout are upgraded on every load.
        getSpUserEntityList();
        SOLogUtil.d(TAG, "loadUserList() UserModelList size: " + mUserModelList.size());
        persistUserList(activity);

    }

    /**
     * Example: memory [A, B] and preference [B, C] give [A, B, C]; entries whose openid is already
     * in memory are dropped and the rest are appended in preference order. A parse error is only
     * logged, and the memory list is left unchanged.
     */
    public static void getSpUserEntityList() {
        try {
            String json = (String) SPUtil.getInstance().get(XiPuConfigInfo.SP_ACCOUNT, "");
            if (!TextUtils.isEmpty(json)) {
                List<UserModel> userModelList = new ArrayList<UserModel>();
                userModelList.addAll(JSON.parseObject(json, new TypeReference<List<UserModel>>() {
                }));
                Iterator<UserModel> iterator = userModelList.iterator();
                while (iterator.hasNext()) {
                    UserModel userEntity = iterator.next();
                    for (UserModel model : mUserModelList) {
                        if (userEntity.getOpenid().equals(model.getOpenid())) {
                            SOLogUtil.d(TAG, "remove userModel " + userEntity.toString());
                            iterator.remove();
                            break;
                        }
                    }
                }
                if (userModelList.size() > 0) {
                    mUserModelList.addAll(userModelList);
                }
            }
        } catch (Exception e) {
            SOLogUtil.d(TAG, "getSpUserEntityList() Exception: " + e.getMessage());
        }
    }

    /**
     * Requests the policy only while no PolicyModel is held; once setPolicyModel stores one, later
     * calls do nothing.
     */
    public static void obtainPolicyConfig(Activity activity, Handler handler) {
        if (policyModel == null)
            NetworkUtil.getInstance().obtainPolicy(activity, handler);
    }

    /**
     * Same guard as obtainPolicyConfig: the config is requested only while mConfigModel is null.
     */
    public static void obtainConfig(Activity activity, Handler handler) {
        if (mConfigModel == null)
            NetworkUtil.getInstance().obtainConfig(activity, handler);
    }


    /**
     * Returns an empty string when no user is logged in.
     */
    public static String getAccessToken() {
        return mUserModel != null ? mUserModel.getAccessToken() : "";
    }

    public static String getPlatform() {
        return XiPuConfigInfo.PLATFORM;
    }
}
