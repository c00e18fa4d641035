/*
 * Implements the SDK entry points a game calls: it gathers runtime permissions, runs a staged
 * start-up through one shared XiPuHandler, and queues server requests for activation, role events
 * and payment orders. Start-up goes init, then welcome, whose policy answer leads to the
 * SDK_INIT_CODE message. That message reaches it directly, through the splash, or from onResume.
 * nextInit1 checks permissions and starts an upgrade check, and only a normal upgrade result
 * reaches nextInit2, which loads config, starts the request thread, activates and replays any
 * early login. After login succeeds, identity, bind-phone and announcement dialogs are shown one
 * at a time before the game's loginSuccess fires and the heartbeat, marquee and game-view jobs
 * start. Session state lives mostly in ParamUtil and SPUtil, shared with other classes, while the
 * activity, callback and init/login flags are held here; logout and onDestroy undo these pieces.
 */
package com.valtavo.msdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.bytedance.applog.AppLog;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuHandlerCallback;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuAnnouncementDialog;
import com.valtavo.msdk.custom.dialog.XiPuBindPhoneDialog;
import com.valtavo.msdk.custom.dialog.XiPuIdentityDialog;
import com.valtavo.msdk.custom.dialog.XiPuImageNotifyDialog;
import com.valtavo.msdk.custom.dialog.XiPuWebNotifyDialog;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.manager.marquee.XiPuMarqueeManager;
import com.valtavo.msdk.manager.menu.XiPuMenuManager;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.manager.thread.game.p.GameP;
import com.valtavo.msdk.manager.thread.heartbeat.presenter.XiPuSDKHBP;
import com.valtavo.msdk.manager.thread.queue.callback.XiPuSDKP;
import com.valtavo.msdk.manager.thread.queue.model.XiPuSDKM;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.permission.PermissionsChecker;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.ForumWebActivity;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ActivityUtils;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.HIOUtils;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.RoleAuthUtils;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.ShareUtils;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.TuiaUtils;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.string.SOStringUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Left abstract, so it is never instantiated directly. Several callbacks read the callback through
 * XiPuSDK.getInstance().getCallback() rather than mCallback, so that singleton must hold the same
 * registered callback.
 */
@SuppressLint("NewApi")
abstract class BXiPuSDK implements IXiPuSDK {
    public static final int           WX_PAY          = 90094001;
    /**
     * Screen positions for the floating views handed to XiPuMenuManager; loginCallBack passes
     * RIGHT_TOP_CENTER when it shows the game view.
     */
    public static final int           LEFT_TOP        = 100;
    public static final int           LEFT_CENTER     = 101;
    public static final int           LEFT_BOTTOM     = 102;
    public static final int           RIGHT_TOP       = 103;
    public static final int           RIGHT_CENTER    = 104;
    public static final int           RIGHT_BOTTOM    = 105;
    public static final int           RIGHT_TOP_CENTER = 106;
    private static final String       TAG             = BXiPuSDK.class.getName();
    /**
     * Static scratch list that isUnCheckPermissions clears and refills on every check, so it holds
     * only the permissions found missing by the latest check and is shared by every instance.
     */
    private static List<String>       mUnPermissionsList = new ArrayList<>();
    private Activity                  mActivity;
    /**
     * Static, so the callback from the most recent init is seen by every instance; onSDKExit and
     * onExitAntiAddiction call exit() on it directly, so init must have run before those handler
     * messages arrive.
     */
    private static XiPuSDKCallback mCallback;
    private PermissionsChecker        mPermissionsChecker; // 权限检测器

    /**
     * Set by the first nextInit1 that gets past the permission gate. login waits for it, and
     * onDestroy resets it so a later start-up can run the setup again.
     */
    private boolean isSDKInit;
    /**
     * Records that the game asked to log in. If init was not finished at that moment, nextInit2
     * replays login; login clears the flag only once it actually goes on to show a login view.
     */
    private boolean isSDKLogin;

    /**
     * First-in, first-out queue of post-login dialogs. userCallBack rebuilds it and runDialog
     * removes one entry per call, so the order entries are added is the order they appear.
     */
    private ArrayList<XiPuConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<>();

    @Override
    public void thirdInit() {

    }

    /**
     * Synchronized getter for the static callback; it returns null until init has stored one.
     */
    @Override
    public synchronized XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Exposes the handler that carries start-up, config, login and heartbeat messages;
     * onCheckPolicy posts SDK_INIT_CODE through it via the singleton.
     */
    public Handler getHandler() {
        return mXiPuHandler;
    }

    /**
     * Same as the four-argument init with no extra permissions, so only the three default
     * permissions are required.
     */
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int screenType) {
        init(activity, callback, screenType, new String[0]);
    }

    /**
     * Stores the permission set, screen type, activity and callback, then starts the third-party
     * SDKs. The rest of start-up is not run from here; it waits for welcome's policy answer and
     * the SDK_INIT_CODE message.
     */
    @Override
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int screenType, String[] mPermissionLst) {
        SOLogUtil.d(TAG, "init()");
        // The optional list is reset, while caller permissions go into the needed list, which this
        // method does not clear, so repeated init calls append to it.
        ParamUtil.getPermissionList().clear();
        if (mPermissionLst != null && mPermissionLst.length > 0) {
            for (String permission : mPermissionLst) {
                // READ_PHONE_STATE is skipped here and appended once below, which keeps it from
                // appearing twice; each array element must be non-null because equals is called on
                // it.
                if (!permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    ParamUtil.getNeedPermissionList().add(permission);
                }
            }
        } else {
            Log.e(XiPuUtil.TAG, "cp传入权限参数为空或size为零");
        }

        // The three defaults are appended only when absent. Example: a caller passing {CAMERA,
        // READ_PHONE_STATE} to an empty needed list ends with CAMERA, READ_PHONE_STATE,
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE.
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.READ_PHONE_STATE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!ParamUtil.getNeedPermissionList().contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ParamUtil.getNeedPermissionList().add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        ParamUtil.setScreenType(screenType);
        //判断是否为测试环境
        if (XiPuConfigInfo.SERVER_URL.contains("test")) {
            SOToastUtil.showLong("测试环境");
            SOLogUtil.d(TAG,"测试环境");
        }

        // The activity and callback are kept both here and in XiPuUtil's static fields; other code
        // reads XiPuUtil.mActivity, so both copies must be set before the later stages run.
        mActivity = activity;
        mCallback = callback;
        XiPuUtil.mActivity = activity;
        XiPuUtil.setCallback(mCallback);
        XiPuUtil.setRequestedOrientation(activity);
        initBefOnResumeWithPermission(activity);
    }

    /**
     * Starts the third-party attribution SDKs that ParamUtil enables. Below API 23 permissions
     * come with installation, so they start at once; from API 23 they start only when none of the
     * needed permissions is missing, and otherwise this call does nothing more.
     */
    private synchronized void initBefOnResumeWithPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (ParamUtil.isUseJrtt()) {
                JRTTUtils.getInstance().initRangersAppLog(mActivity);
            }
            if (ParamUtil.isUseUC()) {
                UCUtils.getInstance().ucActivate();
            }
            if (ParamUtil.isUseBaiDu()) {
                BaiDuUtils.getInstance().grantPermissions();
            }
            if (ParamUtil.isUseKS()) {
                KSUtils.getInstance().initKSConfig(mActivity);
            }
        } else {// 6.0才用动态权限
            if (!isUnCheckPermissions(activity, ParamUtil.getNeedPermissionList())) {
                if (ParamUtil.isUseJrtt()) {
                    JRTTUtils.getInstance().initRangersAppLog(mActivity);
                }
                if (ParamUtil.isUseUC()) {
                    UCUtils.getInstance().ucActivate();
                }
                if (ParamUtil.isUseBaiDu()) {
                    BaiDuUtils.getInstance().grantPermissions();
                }
                if (ParamUtil.isUseKS()) {
                    KSUtils.getInstance().initKSConfig(mActivity);
                }
            }
        }
    }

    private synchronized boolean isUnCheckPermissions(Activity activity, List<String> permissions) {
        mPermissionsChecker = ParamUtil.getPermissionsChecker(activity);
        mUnPermissionsList.clear();
        mUnPermissionsList.addAll(mPermissionsChecker.lacksPermissionsList(permissions));
        return mUnPermissionsList.size() > 0;
    }

    /**
     * First start-up stage, run from the SDK_INIT_CODE message. It merges the needed and optional
     * permission lists, opens PermissionsActivity if any are missing, then runs the one-time setup
     * and starts the upgrade check that onCheckUpdate answers.
     */
    private synchronized void nextInit1(Activity activity) {
        SOLogUtil.d(TAG, "nextInit1()");
        // 判断是否有未获得的权限，并跳至权限申请界面
        List<String> permissionList = new ArrayList<>();
        permissionList.addAll(ParamUtil.getNeedPermissionList());
        permissionList.addAll(ParamUtil.getPermissionList());
        if (isUnCheckPermissions(activity, permissionList)) {
            // The stored SP_JUMP_PERMISSIONS flag lets start-up continue without the missing
            // permissions; when it is false, control leaves for PermissionsActivity and this stage
            // has to be triggered again later.
            Boolean onlyUseSDK = (Boolean) SPUtil.getInstance().get(XiPuConfigInfo.SP_JUMP_PERMISSIONS, false);
            if (!onlyUseSDK) {
                Intent intent = new Intent(activity, PermissionsActivity.class);
                activity.startActivity(intent);
                return;
            }
        }
        // The guard sits after the permission gate, so a repeated SDK_INIT_CODE, which each
        // qualifying onResume sends, can still reopen PermissionsActivity but never repeats the
        // setup below.
        if (!isSDKInit) {
            isSDKInit = true;
        } else {
            SOLogUtil.e(TAG, "is already init");
            return;
        }


        XiPuUtil.init(mActivity);
        ParamUtil.loadUserList(mActivity);
        TuiaUtils.getInstance().tuiaActivate(mActivity);
        // Asynchronous: start-up resumes in onCheckUpdate, and only its check_update_normal result
        // reaches nextInit2.
        upgrade();
    }

    /**
     * Second start-up stage, reached only from the check_update_normal result of the upgrade
     * check.
     */
    private synchronized void nextInit2() {
        SOLogUtil.d(TAG, "nextInit2()");
        // Config is requested with a null handler, so no onCheckConfig answer comes back from this
        // call; login checks getConfigModel later and posts CHECK_CONFIG_DATA if config is still
        // missing.
        ParamUtil.obtainConfig(mActivity,null);
        runRequestThread();
        activate(mActivity);//激活接口
        // Replays a login the game requested before isSDKInit was set.
        if (isSDKLogin) {
            login(mActivity);
        }
        SOLogUtil.d(TAG, "sdk init Finish");
    }

    /**
     * Starts the request-queue worker with a listener that turns server replies into local state.
     * Activation replies store the channel and device id, identity replies store an
     * AuthenticationModel, and role events go to whichever attribution SDK the method tag names.
     */
    private synchronized void runRequestThread() {
        SOLogUtil.d(TAG, "runRequestThread()");
        XiPuThreadManager.getInstance().runSDKRequestThread(new XiPuSDKP() {
            @Override
            public void onSDKActivate(String[] params) {
                try {
                    // params[1] holds the reply body as JSON and params[2] a status text tested
                    // against "0" with endsWith. A missing channel or device_id key makes
                    // getString throw; the catch logs it, and steps already done, such as the
                    // activated flag, stay in place.
                    if ("0".endsWith(params[2])) {
                        SPUtil.setActivate(XiPuUtil.mActivity);
                    }
                    JSONObject jsonObject = new JSONObject(params[1]);
                    //设置渠道
                    ParamUtil.setChannel(XiPuUtil.mActivity, jsonObject.getString("channel"));
                    //用户设备id 设置存到sp中 data里面是 device_id
                    SPUtil.getInstance().setDeviceId(XiPuUtil.mActivity, jsonObject.getString("device_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "onSDKActivate() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onSDKUserBindID(String[] params) {
                try {
                    // Expects identity_status as an int and birth as a string; on a parse failure
                    // it only logs, and the previous AuthenticationModel stays.
                    JSONObject jsonObject = new JSONObject(params[1]);
                    ParamUtil.setAuthenticationModel(new AuthenticationModel(jsonObject.getInt("identity_status"), jsonObject.getString("birth")));
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "onSDKUserBindID() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onSDKReportThird(String methodTag, RequestModel request) {
                // Dispatches first by which attribution SDK is being reported to, then by the
                // request tag; combinations without a case, such as a role login for KS, are
                // dropped without a log.
                switch (methodTag) {
                    case XiPuSDKM.SDK_REPORT_JRTT:
                        switch (request.getTag()) {
                            case XiPuSDKM.SDK_CREATE_ROLE:
                                JRTTUtils.getInstance().jrttCreateRole(request);
                                break;
                            case XiPuSDKM.SDK_LOGIN_ROLE:
                                JRTTUtils.getInstance().jrttLoginRole(request);
                                break;
                            case XiPuSDKM.SDK_UPGRADE_ROLE:
                                JRTTUtils.getInstance().jrttUpgradeRole(request);
                                break;
                        }
                        break;
                    case XiPuSDKM.SDK_REPORT_UC:
                        switch (request.getTag()) {
                            case XiPuSDKM.SDK_CREATE_ROLE:
                                UCUtils.getInstance().ucCreateRole(request);
                                break;
                            case XiPuSDKM.SDK_LOGIN_ROLE:
                                UCUtils.getInstance().ucLoginRole(request);
                                break;
                            case XiPuSDKM.SDK_UPGRADE_ROLE:
                                UCUtils.getInstance().ucUpgradeRole(request);
                                break;
                        }
                        break;
                    case XiPuSDKM.SDK_REPORT_KS:
                        switch (request.getTag()) {
                            case XiPuSDKM.SDK_CREATE_ROLE:
                                KSUtils.getInstance().onGameCreateRole(request.getParams().get("role_name"));
                                break;
                            case XiPuSDKM.SDK_UPGRADE_ROLE:
                                // role_level is parsed with Integer.parseInt, so a non-numeric
                                // level throws NumberFormatException, which nothing in this method
                                // catches.
                                KSUtils.getInstance().onGameUpgradeRole(Integer.parseInt(request.getParams().get("role_level")));
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Called from the launch activity: it records the activity and screen type, registers the
     * activity with ActivityUtils and requests the privacy-policy config with mXiPuHandler, whose
     * onCheckPolicy takes start-up on from there.
     */
    @Override
    public synchronized void welcome(Activity activity, int screenType) {
        SOLogUtil.d(TAG, "welcome()");
        mActivity = activity;
        ParamUtil.setScreenType(screenType);
        ActivityUtils.getInstance().addActivity(activity);
        ParamUtil.obtainPolicyConfig(mActivity, mXiPuHandler);
    }

    /**
     * Marks a login as wanted first, so that if init has not finished, nextInit2 can replay it.
     * With a user already logged in it returns and leaves the flag set. Otherwise it shows the
     * saved-accounts view when accounts exist, else the login chooser; without config it posts
     * CHECK_CONFIG_DATA to the handler instead.
     */
    @Override
    public synchronized void login(Activity activity) {
        SOLogUtil.d(TAG, "login()");
        isSDKLogin = true;
        if (!isSDKInit) {
            return;
        }
        // 判断是否已登录
        if (ParamUtil.getUserModel() != null) {
            SOLogUtil.d(TAG, "already login,must logout first");
            return;
        } else {
            isSDKLogin = false;
        }
        if (ParamUtil.getConfigModel() != null) {
            if (ParamUtil.getUserModelList().size() > 0) {
                DialogUtil.getInstance().showSDKLoginView(activity);
            } else {
                DialogUtil.getInstance().showSelectSDKLoginView(activity);
            }
        } else {
            mXiPuHandler.sendEmptyMessage(XiPuHandler.CHECK_CONFIG_DATA);
        }
    }

    /**
     * Clears the session in ParamUtil, tells the game through changeAccount, and stops the
     * marquee, heartbeat and game-view jobs that loginCallBack started; isSDKInit stays set, so
     * login can run again without a new start-up.
     */
    @Override
    public synchronized void logout() {
        SOLogUtil.d(TAG, "logout()");
        XiPuMenuManager.getInstance().hideSDKMenu();
        XiPuMenuManager.getInstance().hideGameView();
        ParamUtil.setIsStart(false);
        ParamUtil.setIsActivate(false);
        ParamUtil.setUserModel(null);
        ParamUtil.setLoginRoleEntity(null);
        ParamUtil.setIsRunIdentityJob(false);
        // Read through the XiPuSDK singleton with no null check, so logout requires a registered
        // callback.
        XiPuSDK.getInstance().getCallback().changeAccount();
        XiPuMarqueeManager.getInstance().setMarqueeStatus(false);
        XiPuThreadManager.getInstance().stopSDKHeartbeat();
        XiPuThreadManager.getInstance().stopShowGameViewThread();
    }

    /**
     * Queues the activation request until SPUtil reports the device as activated; that flag is set
     * in the activation and heartbeat reply handlers, after which this returns early.
     */
    @Override
    public synchronized void activate(Activity activity) {
        SOLogUtil.d(TAG, "activate()");
        //提交激活信息
        if (SPUtil.isActivate(activity)) {
            return;
        }
        HashMap<String, String> mapActivate = new HashMap<>();
        mapActivate.putAll(ParamUtil.getCommonParams(activity));
        mapActivate.put("app_id", ParamUtil.getAppID());
        SOLogUtil.d(TAG, "activate: " + mapActivate.get("kid"));
        RequestModel requestActivate = new RequestModel(XiPuConfigInfo.ACTIVATE_URL, mapActivate, "activate", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestActivate);
    }

    /**
     * Reports a new role. It needs a logged-in user. verifyRole returning true marks the role as
     * incomplete and stops here, and verificationOrSet can end the call under the createRole tag.
     * The role fields, common params, app id and access token are then queued for CREATEROLE_URL.
     */
    @Override
    public synchronized void createRole(Activity activity, RoleModel currentRole) {
        SOLogUtil.d(TAG, "createRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_user_not_login")));
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(currentRole)) {
            SOLogUtil.d(TAG, "role data:" + currentRole.toString());
            SOToastUtil.showLong("createRole() RoleEntity parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verificationOrSet(activity, "createRole", currentRole)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", currentRole.getServerid());
        params.put("server_name", currentRole.getServername());
        params.put("role_id", currentRole.getRoleid());
        params.put("role_name", currentRole.getRolename());
        params.put("role_level", currentRole.getRolelevel());
        params.put("vip_level", currentRole.getViplevel());
        params.put("remainder", currentRole.getRemainder());
        RequestModel requestCreateRole = new RequestModel(XiPuConfigInfo.CREATEROLE_URL, params, "createRole",System.currentTimeMillis(),0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestCreateRole);
    }

    /**
     * Same checks and request as createRole minus the verificationOrSet step. After queuing it
     * stores the role as the current one and posts HEARTBEAT_SEND_START.
     */
    @Override
    public synchronized void loginRole(Activity activity, RoleModel currentRole) {
        SOLogUtil.d(TAG, "loginRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_user_not_login")));
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(currentRole)) {
            SOLogUtil.d(TAG, "role data:" + currentRole.toString());
            SOToastUtil.showLong("loginRole() RoleEntity parameter is not complete");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", currentRole.getServerid());
        params.put("server_name", currentRole.getServername());
        params.put("role_id", currentRole.getRoleid());
        params.put("role_name", currentRole.getRolename());
        params.put("role_level", currentRole.getRolelevel());
        params.put("vip_level", currentRole.getViplevel());
        params.put("remainder", currentRole.getRemainder());
        RequestModel requestLoginRole = new RequestModel(XiPuConfigInfo.LOGINROLE_URL, params, "loginRole",System.currentTimeMillis(),0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestLoginRole);

        // This stored role is what logout later clears with setLoginRoleEntity(null).
        ParamUtil.setLoginRoleEntity(currentRole);
        if (mXiPuHandler != null) {
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_START);
        }
    }

    /**
     * Same flow as createRole, including verificationOrSet under the upgradeRole tag, but sent to
     * ROLEUPGRADE_URL.
     */
    @Override
    public synchronized void upgradeRole(Activity activity, RoleModel currentRole) {
        SOLogUtil.d(TAG, "upgradeRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_user_not_login")));
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(currentRole)) {
            SOLogUtil.e(TAG, "role data:" + currentRole.toString());
            SOToastUtil.showLong("upgradeRole() RoleEntity parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verificationOrSet(activity, "upgradeRole", currentRole)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", currentRole.getServerid());
        params.put("server_name", currentRole.getServername());
        params.put("role_id", currentRole.getRoleid());
        params.put("role_name", currentRole.getRolename());
        params.put("role_level", currentRole.getRolelevel());
        params.put("vip_level", currentRole.getViplevel());
        params.put("remainder", currentRole.getRemainder());
        RequestModel requestUpgradeRole = new RequestModel(XiPuConfigInfo.ROLEUPGRADE_URL, params, "upgradeRole",System.currentTimeMillis(),0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(requestUpgradeRole);
    }

    /**
     * Builds a signed order and hands it to NetworkUtil.makePayOrder. A missing user or role, or
     * an amount of 0 or less, ends the call with only a log line, so the game gets no error.
     */
    @Override
    public synchronized void pay(Activity activity, RoleModel currentRole, int amount, String extension) {
        SOLogUtil.d(TAG, "pay()");
        if (ParamUtil.getUserModel() == null || currentRole == null || amount <= 0) {
            SOLogUtil.d(TAG, "pay() parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(currentRole)) {
            SOLogUtil.d(TAG, "role data:" + currentRole.toString());
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        // Seconds since the epoch, cast to int before becoming text; for example 1,700,000,000,123
        // ms becomes "1700000000". The same string goes into both the timestamp param and the
        // signature, so the two always agree.
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);
        params.put("amount", "" + amount);
        params.put("callback", extension);
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", currentRole.getServerid());
        params.put("server_name", currentRole.getServername());
        params.put("role_id", currentRole.getRoleid());
        params.put("role_name", currentRole.getRolename());
        params.put("role_level", currentRole.getRolelevel());
        params.put("vip_level", currentRole.getViplevel());
        params.put("remainder", currentRole.getRemainder());
        params.put("timestamp", timestamp);
        // The MD5 input lists accesstoken, amount, app_id and timestamp in that fixed order, then
        // "|||appsecret=". With token T, amount 6, app A, time 1700000000 and secret S it is
        // accesstoken=T&amount=6&app_id=A&timestamp=1700000000|||appsecret=S; any change in order
        // or separators changes the sign.
        params.put("sign", SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + amount +
                "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret()));
        NetworkUtil.getInstance().makePayOrder(activity, params);
    }

    /**
     * Map variant: amount is read from extras as text and must be non-empty. The caller's own map
     * is filled in place and sent, so common params and the fields put here replace any caller
     * keys with the same names, and the map keeps them after the call.
     */
    @Override
    public void pay(Activity activity, RoleModel currentRole, HashMap<String, String> extras) {
        SOLogUtil.d(TAG, "pay()");
        String amount = extras.get("amount");
        if (ParamUtil.getUserModel() == null || currentRole == null || TextUtils.isEmpty(amount)) {
            SOLogUtil.e(TAG, "pay() parameter is not complete");
            return;
        }
        if (RoleAuthUtils.getInstance().verifyRole(currentRole)) {
            SOLogUtil.e(TAG, "role data:" + currentRole.toString());
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");
            return;
        }
        extras.putAll(ParamUtil.getCommonParams(activity));
        String timestamp = "" + (int) (System.currentTimeMillis() / 1000);
        extras.put("app_id", ParamUtil.getAppID());
        extras.put("accesstoken", ParamUtil.getAccessToken());
        extras.put("server_id", currentRole.getServerid());
        extras.put("server_name", currentRole.getServername());
        extras.put("role_id", currentRole.getRoleid());
        extras.put("role_name", currentRole.getRolename());
        extras.put("role_level", currentRole.getRolelevel());
        extras.put("vip_level", currentRole.getViplevel());
        extras.put("remainder", currentRole.getRemainder());
        extras.put("timestamp", timestamp);
        // Signed like the int variant, but with the amount string exactly as the caller gave it;
        // for example "6.00" is not reduced to "6".
        extras.put("sign", SOStringUtil.Md5("accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + amount +
                "&app_id=" + ParamUtil.getAppID() + "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret()));
        NetworkUtil.getInstance().makePayOrder(activity, extras);
    }

    /**
     * Opens identity_url from the loaded config through XiPuUtil.openUrl; when config is missing
     * it only logs and shows a toast.
     */
    private synchronized void identity(Activity activity) {
        SOLogUtil.d(TAG, "identity()");
        ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel != null) {
            XiPuUtil.openUrl(activity, configModel.getIdentity_url(), true);
        } else {
            SOLogUtil.d(TAG, "identity() ConfigModel null no openUrl");
            SOToastUtil.showShort("config为null");
        }
    }

    /**
     * Queues a bindIdStatus request with the common params, app id and access token; without a
     * logged-in user it only shows the not-logged-in toast.
     */
    private synchronized void bindIdEntityInfo(Activity activity) {
        SOLogUtil.d(TAG, "bindIdEntityInfo()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_bind_id_not_login")));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        RequestModel bindIdStatus = new RequestModel(XiPuConfigInfo.QUERY_BINDIDENTITY_INFO, params, "bindIdStatus", System.currentTimeMillis(), 0);
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(bindIdStatus);
    }

    //--接口方法--

    public synchronized void showBallMenu(Activity activity, int orientstion) {
        SOLogUtil.d(TAG, "showBallMenu()");
        XiPuMenuManager.getInstance().showSDKMenu(activity, orientstion);
    }

    public synchronized void hideBallMenu() {
        SOLogUtil.d(TAG, "hideBallMenu()");
        XiPuMenuManager.getInstance().hideSDKMenu();
    }

    /**
     * Opens BrowserActivity with the fixed USERCENTER address in the url extra.
     */
    private synchronized void showUserCenter(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", XiPuConfigInfo.USERCENTER);
        activity.startActivity(intent);
    }

    /**
     * Needs a logged-in user with a non-empty access token before opening ForumWebActivity.
     */
    public synchronized void openForumView(Activity activity, Bundle extras) {
        if (ParamUtil.getUserModel() == null || TextUtils.isEmpty(ParamUtil.getUserModel().getAccessToken())) {
            SOToastUtil.showShort("Please log in first");
            return;
        }
        Intent intent = new Intent(activity, ForumWebActivity.class);
        // A caller-supplied url wins, and all of the caller's extras are forwarded. Without one,
        // the config's community_url must exist, but the Intent is then started with no extras at
        // all.
        if (extras != null && !TextUtils.isEmpty(extras.getString("url"))) {
            intent.putExtras(extras);
        } else if (ParamUtil.getConfigModel() == null || TextUtils.isEmpty(ParamUtil.getConfigModel().getCommunity_url())) {
            SOToastUtil.showShort("community_url is null");
            return;
        }
        activity.startActivity(intent);
    }

    public ShareUtils getShare() {
        return ShareUtils.getInstance();
    }

    public String getWxAppId() {
        return ParamUtil.getWxAppID();
    }

    /**
     * Runs on onLoginSuccess. It rebuilds dialogList from the server flags in the fixed order
     * identity, bind phone, announcement, then starts runDialog; with no entries, runDialog goes
     * straight to loginCallBack.
     */
    private void userCallBack() {
        if (XiPuSDK.getInstance().getCallback() == null) {
            SOToastUtil.showLong(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_no_callback")));
            SOLogUtil.d(TAG, "userCallBack() is null");
            return;
        }
        // Without a user there is nothing to report, so neither dialogs nor loginSuccess happen.
        if (ParamUtil.getUserModel() == null) {
            return;
        }

        if (dialogList != null && dialogList.size() > 0) {
            dialogList.clear();
        }

        if ("1".equals(ParamUtil.getNeedIdentity())) {
            dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
        }

        // The bind-phone prompt is suppressed while this username's not-remind time is under 7
        // days old. An unset time (0) or one 7 or more days old clears the record and queues the
        // prompt.
        if ("1".equals(ParamUtil.getNeedBind())) {
            Long lastTime = SPUtil.getNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
            // Integer division by 86,400,000 ms per day: a 6.9-day gap gives 6 and still
            // suppresses the prompt, while 604,800,000 ms gives 7. Math.abs makes a stored time in
            // the future count as elapsed too.
            long diff = System.currentTimeMillis() - lastTime;
            long days = Math.abs(diff / (1000 * 60 * 60 * 24));
            if (days >= 7 || lastTime == 0) {
                SPUtil.removeNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
                dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
            }
        }

        // Added last, and showing the announcement finishes login itself, so it has to stay the
        // final entry.
        if (ParamUtil.getAnnouncementModel() != null) {
            dialogList.add(XiPuConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
        }
        runDialog();
    }

    /**
     * Removes the head of dialogList and shows it. The identity and bind-phone dialogs call
     * runDialog again on confirm to advance; the announcement ends the chain by calling
     * loginCallBack itself. An empty list calls loginCallBack at once, and since the cancel
     * handlers are empty, cancelling halts the chain.
     */
    public void runDialog() {
        if (dialogList.size() > 0) {
            XiPuConfigInfo.USERCALLBACK_TYPE userCallback = dialogList.remove(0);

            switch (userCallback) {
                case USERCALLBACK_ANNOUNCEMENT:
                    showAnnouncement();
                    break;
                case USERCALLBACK_BIND_IDENTITY:
                    new XiPuIdentityDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            runDialog();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                    break;
                case USERCALLBACK_BIND_PHONE:
                    new XiPuBindPhoneDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            runDialog();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                    break;
                // Any other type finishes login at once without showing a dialog for that entry.
                default:
                    loginCallBack();
                    break;
            }
        } else {
            loginCallBack();
        }
    }

    /**
     * Shows the announcement by type: txt, img or html. Only a confirm leads on to loginCallBack;
     * for any other type nothing is shown and this method never finishes login. Exceptions are
     * only printed.
     */
    private void showAnnouncement() {
        try {
            AnnouncementModel announcementModel = ParamUtil.getAnnouncementModel();
            if (announcementModel != null) {
                String type = announcementModel.getType();
                String title = announcementModel.getTitle();
                String content = announcementModel.getContent();
                String canClose = announcementModel.getCan_close();
                final String url = announcementModel.getUrl();
                // Text announcement that back or outside touches cannot dismiss. Confirm opens url
                // in an external viewer when set, and only when can_close is "1" does it also
                // dismiss and finish login; otherwise the dialog stays open.
                if ("txt".equals(type)) {
                    new XiPuAnnouncementDialog.Builder(mActivity)
                            .setTitleContent(title)
                            .setContent(content).setConfirm(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_confirm")))
                            .setContentGravity(Gravity.CENTER_VERTICAL)
                            .setCancelable(false)
                            .setXiPuDialogCallback(new XiPuDialogCallback() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        XiPuUtil.mActivity.startActivity(intent);//启动浏览器
                                    }
                                    if ("1".equals(canClose)) {
                                        dialog.dismiss();
                                        loginCallBack();
                                    }

                                }
                            }).build().show();
                } else if ("img".equals(type)) {
                    new XiPuImageNotifyDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            loginCallBack();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                } else if ("html".equals(type)) {
                    new XiPuWebNotifyDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            loginCallBack();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final login step. It builds the map for loginSuccess from the UserModel and fires the
     * attribution events the server flagged for this user. It then marks the session started,
     * starts the marquee, identity, heartbeat and game-view jobs, and releases the login dialogs.
     */
    private void loginCallBack() {
        UserModel userModel = ParamUtil.getUserModel();
        HashMap<String, Object> map = new HashMap<>();
        if (userModel != null) {
            map.put("sign", userModel.getSign());
            map.put("openid", userModel.getOpenid());
            // Falls back to the current time in milliseconds when the user model has no times
            // value.
            map.put("timestamp", TextUtils.isEmpty(userModel.getTimes()) ? "" + System.currentTimeMillis() : userModel.getTimes());
            map.put("is_newuser", userModel.is_newuser());
            // is_report marks a registration to report; each enabled attribution SDK receives it.
            if (ParamUtil.isUseJrtt() && userModel.is_report()) {
                JRTTUtils.getInstance().jrttRegister(mActivity);
            }

            if (ParamUtil.isUseGDT() && userModel.is_report()) {
                GDTUtils.getInstance().gdtRegister(mActivity);
            }

            if (ParamUtil.isUseUC() && userModel.is_report()) {
                UCUtils.getInstance().ucRegister();
            }

            if (ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().isYsdk_report()) {
                HIOUtils.getInstance().hioLogin();
            }

            if (ParamUtil.isUseKS()) {
                KSUtils.getInstance().onAppActive();
                if (userModel.is_report()) {
                    KSUtils.getInstance().onRegister();
                }
                if (userModel.isIs_next_retain()) {
                    KSUtils.getInstance().onNextDayStay();
                }
            }

            if (ParamUtil.isUseBaiDu()) {
                if (userModel.is_report()) {
                    BaiDuUtils.getInstance().baiduRegister();
                }
                if (userModel.isIs_login_report()) {
                    BaiDuUtils.getInstance().baiduLogin();
                }
            }
        }

        // Set before the jobs start, so the heartbeat listener below already sees the session as
        // started when it decides whether to show anti-addiction text.
        ParamUtil.setIsStart(true);
        try {
            // Without a callback none of the jobs start. A NullPointerException thrown inside is
            // printed, and the dialogs are still released below.
            if (XiPuSDK.getInstance().getCallback() != null) {
                XiPuSDK.getInstance().getCallback().loginSuccess(map);
                XiPuMarqueeManager.getInstance().startMarqueeTimedJob();
                SOLogUtil.d(TAG,  "---" +  ParamUtil.getIdentityStatus()  + "---" + ParamUtil.getShowIdentity());
                // The identity reminder timer starts only when identity status is "0" and the
                // config asks to show identity with "1".
                if ("0".equals(ParamUtil.getIdentityStatus()) && "1".equals(ParamUtil.getShowIdentity())) {
                    XiPuThreadManager.getInstance().startIdentityTimedJob();
                }
                // Heartbeat replies refresh the activated flag and the AntiAddictionModel. When
                // there is text to show, a message is posted to the handler rather than a dialog
                // opened from this listener.
                XiPuThreadManager.getInstance().runSDKHeartbeat(
                        new XiPuSDKHBP() {
                            @Override
                            public void onSDKHeartBeat(String[] params) {
                                try {
                                    if ("0".endsWith(params[2])) {
                                        SPUtil.setActivate(mActivity);
                                    }
                                    XPJSONObject jsonObject = new XPJSONObject(params[1]);
                                    // alert_text and hour fall back to XPJSONObject defaults when
                                    // missing, but is_quit must be present as an int, or the catch
                                    // drops the whole reply.
                                    ParamUtil.setAntiAddictionModel(new AntiAddictionModel(
                                            jsonObject.getStringDef("alert_text"),
                                            jsonObject.getInt("is_quit"),
                                            jsonObject.getStringDef("hour")
                                    ));
                                    if (ParamUtil.isIsStart() && ParamUtil.getAntiAddictionModel() != null
                                            && !TextUtils.isEmpty(ParamUtil.getAntiAddictionModel().getAlert_text())
                                            && mXiPuHandler != null) {
                                        mXiPuHandler.sendEmptyMessage(XiPuHandler.ANTIADDICTION_SHOW);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SOLogUtil.e(TAG, "sendHeartbeat() Exception " + e.getMessage());
                                }
                            }
                        }
                );

                // The game-view thread shows the floating game view at RIGHT_TOP_CENTER, and on
                // hide it also stops its own thread.
                XiPuThreadManager.getInstance().runShowGameViewThread(new GameP() {
                    @Override
                    public void onShowGameView() {
                        XiPuMenuManager.getInstance().showGameView(RIGHT_TOP_CENTER);
                    }

                    @Override
                    public void onHideGameView() {
                        XiPuMenuManager.getInstance().hideGameView();
                        XiPuThreadManager.getInstance().stopShowGameViewThread();
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Runs whether or not a callback exists, closing any login dialogs that DialogUtil still
        // holds.
        DialogUtil.getInstance().releaseDialog();
    }

    @Override
    public void onCreate(Activity activity, Intent savedInstanceState) {
        SOLogUtil.d(TAG, "onCreate()");
    }

    @Override
    public void onStart() {
        SOLogUtil.d(TAG, "onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        SOLogUtil.d(TAG, "onRestart()");
    }

    /**
     * Each resume hides the system UI, re-posts SDK_INIT_CODE once the policy config has loaded,
     * and re-posts the heartbeat start. When a splash is used, the init message also waits until
     * the splash has been destroyed.
     */
    @Override
    public void onResume(Activity activity) {
        SOLogUtil.d(TAG, "onResume()");
        SystemUiUtils.getInstance().hideSystemUi(activity);
        // Example: splash in use, policy loaded and splash still alive means no init message; the
        // first resume after the splash is destroyed sends it. nextInit1's isSDKInit guard keeps
        // repeats from redoing the setup.
        if (
                (!ParamUtil.isUseSplash() && ParamUtil.isIsGetPolicySuc())
                        || (ParamUtil.isUseSplash() && ParamUtil.isUserSplashDestroy() && ParamUtil.isIsGetPolicySuc())
        )
            mXiPuHandler.sendEmptyMessage(XiPuHandler.SDK_INIT_CODE);
        // Paired with HEARTBEAT_SEND_STOP, which onStop posts.
        if (mXiPuHandler != null) {
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_START);
        }
        if (ParamUtil.isUseJrtt()) {
            AppLog.onResume(activity);
        }
        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onResume(activity);
        }
    }


    @Override
    public void onPause(Activity activity) {
        SOLogUtil.d(TAG, "onPause()");
        if (ParamUtil.isUseJrtt()) {
            AppLog.onPause(activity);
        }
        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().onPause(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        SOLogUtil.d(TAG, "onNewIntent()");
    }

    /**
     * Every asynchronous result comes back through this handler callback. It is a field
     * initializer, so it exists before any method here runs, and onDestroy drops its pending
     * messages.
     */
    private XiPuHandler mXiPuHandler = new XiPuHandler(new XiPuHandlerCallback() {
        @Override
        public void onSDKInit() {
            try {
                nextInit1(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Answer to welcome's policy request. The privacy page opens only if SPUtil allows it, the
        // policy changed, is_show is 1, and both url and title are non-empty; otherwise start-up
        // continues through WelcomeActivity or directly with SDK_INIT_CODE.
        @Override
        public void onCheckPolicy(boolean isUpdate) {
            SOLogUtil.d(TAG, "onCheckPolicy " + isUpdate);
            ParamUtil.setIsGetPolicySuc(true);
            if (SPUtil.isShowPolicy(mActivity) && isUpdate && ParamUtil.getPolicyModel().getIs_show() == 1 &&
                    !TextUtils.isEmpty(ParamUtil.getPolicyModel().getUrl()) &&
                    !TextUtils.isEmpty(ParamUtil.getPolicyModel().getTitle())) {
                mActivity.startActivity(new Intent(mActivity, PrivacyPolicyActivity.class));
            } else {
                if (ParamUtil.isUseSplash()) {
                    Intent welcomeIntent = new Intent(mActivity, WelcomeActivity.class);
                    mActivity.startActivity(welcomeIntent);
                } else {
                    XiPuSDK.getInstance().getHandler().sendEmptyMessage(XiPuHandler.SDK_INIT_CODE);
                }
            }
        }

        // Three outcomes of the upgrade check. An available update shows the upgrade dialog, a
        // failed check shows a retry dialog that holds the handler, and only check_update_normal
        // continues to nextInit2. The dialog cases return if the activity is gone, and unknown
        // results do nothing.
        @Override
        public void onCheckUpdate(String result, Object model) {
            switch (result) {
                case "check_update_success":
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    DialogUtil.getInstance().showUpgradeDialog(mActivity, (UpgradeModel) model);
                    break;
                case "check_update_failure":
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    DialogUtil.getInstance().showCheckUpgradeDialog(mActivity, mXiPuHandler);
                    break;
                case "check_update_normal":
                    nextInit2();
                    break;
            }
        }

        // On failure it shows a progress dialog and requests config again with the handler, so
        // this can repeat until a success dismisses the progress and opens the login view.
        @Override
        public void onCheckConfig(boolean isCheckSuccess) {
            if (isCheckSuccess) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (ParamUtil.getUserModelList().size() > 0) {
                    DialogUtil.getInstance().showSDKLoginView(mActivity);
                } else {
                    DialogUtil.getInstance().showSelectSDKLoginView(mActivity);
                }
            } else {
                DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
                ParamUtil.obtainConfig(XiPuUtil.mActivity, mXiPuHandler);
            }
        }

        // Stores the activation state reported through the handler in ParamUtil.
        @Override
        public void onSDKActivate(boolean isActivate) {
            ParamUtil.setIsActivate(isActivate);
        }

        // Marks the session stopped, notifies UC, then calls the game's exit through the static
        // callback.
        @Override
        public void onSDKExit() {
            ParamUtil.setIsStart(false);
            UCUtils.getInstance().ucExitApp();
            mCallback.exit();
        }

        @Override
        public void onLoginSuccess() {
            userCallBack();
        }

        // Shows the dialog only with non-empty alert text and a live activity, passing is_quit and
        // the handler along to it.
        @Override
        public void onShowAntiAddiction() {
            AntiAddictionModel antiAddictionModel = ParamUtil.getAntiAddictionModel();
            if (antiAddictionModel == null || TextUtils.isEmpty(antiAddictionModel.getAlert_text())) {
                return;
            }
            if (mActivity != null && !mActivity.isFinishing()) {
                DialogUtil.getInstance().showAntiAddictionDialog(mActivity, antiAddictionModel.getAlert_text(), antiAddictionModel.getIs_quit(), mXiPuHandler);
            }
        }

        // Same stop-and-exit as onSDKExit, but without the UC notification.
        @Override
        public void onExitAntiAddiction() {
            ParamUtil.setIsStart(false);
            mCallback.exit();
        }
    });

    /**
     * Passes mXiPuHandler so the check can answer through it; onCheckUpdate handles the outcomes.
     */
    private void upgrade() {
        NetworkUtil.getInstance().upgrade(mActivity, mXiPuHandler);
    }

    /**
     * Shows the exit dialog unless the activity is finishing; mActivity must be set, which holds
     * after welcome or init and before onDestroy.
     */
    public void exitShow() {
        if (!mActivity.isFinishing())
            DialogUtil.getInstance().showExitDialog(mActivity, mXiPuHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d(TAG, "onActivityResult()");
        XiPuMenuManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses heartbeat sending when the activity stops; the next onResume posts
     * HEARTBEAT_SEND_START again.
     */
    @Override
    public void onStop(Activity activity) {
        SOLogUtil.d(TAG, "onStop()");
        if (mXiPuHandler != null) {
            mXiPuHandler.sendEmptyMessage(XiPuHandler.HEARTBEAT_SEND_STOP);
        }
    }

    /**
     * Tears down start-up state: pending handler messages are dropped, isSDKInit is reset so a
     * later SDK_INIT_CODE reruns the setup, and the activity is cleared. The dialog, sensor, menu,
     * marquee and thread managers are released next. Any exception is printed and skips the
     * remaining steps.
     */
    @Override
    public void onDestroy(Activity activity) {
        SOLogUtil.d(TAG, "onDestroy()");
        try {
            if (mXiPuHandler != null) {
                mXiPuHandler.removeCallbacksAndMessages(null);
            }
            isSDKInit = false;
            mActivity = null;
            mPermissionsChecker = null;
            DialogUtil.getInstance().releaseDialog();
            XPSensorEventListener.getInstance(activity).stop();
            XiPuMenuManager.getInstance().onDestroy();
            XiPuMarqueeManager.getInstance().onDestroy();
            XiPuThreadManager.getInstance().onDestroy();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
