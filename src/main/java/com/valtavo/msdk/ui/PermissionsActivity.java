/*
 * Gets the app's runtime permissions in two rounds: first the required list from
 * getNeedPermissionList, then the full list from getPermissionList. Once nothing is lacking, it
 * starts each enabled integration and finishes. onResume runs obtainPermissions whenever neither
 * dialog is showing. onRequestPermissionsResult splits denials into two kinds: those that may be
 * asked again get a dialog that retries, and those that may not get a dialog that opens app
 * settings. isRequireCheck links these steps: it is set false while a system prompt or dialog is
 * pending, so the next obtainPermissions call only resets it instead of asking again. A skip
 * button is offered only when the policy's is_show is 1; it records SP_JUMP_PERMISSIONS and
 * carries on as if everything were granted.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.permission.PermissionsChecker;
import com.valtavo.msdk.permission.permission.PermissionUtils;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.KSUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.UCUtils;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends XiPuBaseActivity {

    // 1:权限被拒绝
    public static final int PERMISSIONS_DENIED = 1;
    // 0:权限已经全部允许
    public static final int PERMISSIONS_GRANTED = 0;
    // 申请权限请求码
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * 权限检测器
     */
    private PermissionsChecker mChecker;
    // 是否需要系统权限检测,防止和系统提示框重叠
    private boolean isRequireCheck;
    /**
     * 缺少权限弹框
     */
    private XiPuDialog mMissingPermissionDialog;
    /**
     * 跳转应用设置弹框
     */
    private XiPuDialog mOpenAppDetailsDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime.
        setContentView(XiPuUtil.selectFindRes(this, "layout", "xp_activity_permissions"));
        mChecker = ParamUtil.getPermissionsChecker(this);
        // True so that the first onResume performs the check.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 没有弹框显示时, 重新检测权限
        if ((mMissingPermissionDialog != null && mMissingPermissionDialog.isShowing())
                || (mOpenAppDetailsDialog != null && mOpenAppDetailsDialog.isShowing())) {
            return;
        }
        obtainPermissions();
    }

    /**
     * 处理权限
     */
    private void obtainPermissions() {
        if (isRequireCheck) {
            // The broader list is asked for only after every required permission is held, so one
            // pass shows at most one system prompt.
            if (mChecker.lacksPermissions(ParamUtil.getNeedPermissionList())) {
                //请求必要权限
                requestPermissions(ParamUtil.getNeedPermissionList());
            } else {
                //必要权限已有的情况下，请求剩余权限
                if (mChecker.lacksPermissions(ParamUtil.getPermissionList())) {
                    requestPermissions(ParamUtil.getPermissionList());
                } else {
                    allPermissionsGranted();
                }
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions(List<String> permissionList) {
        // The list is copied into an array sized to fit, and sent with request code 0, which
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, permissionList.
                toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        // Each integration starts only when its ParamUtil flag is on, and is given
        // XiPuUtil.mActivity as its activity rather than this one.
        if (ParamUtil.isUseJrtt()) {
            JRTTUtils.getInstance().initRangersAppLog(XiPuUtil.mActivity);
        }
        if (ParamUtil.isUseUC()) {
            UCUtils.getInstance().ucActivate();
        }
        if (ParamUtil.isUseBaiDu()) {
            BaiDuUtils.getInstance().grantPermissions();
        }
        if (ParamUtil.isUseKS()) {
            KSUtils.getInstance().initKSConfig(XiPuUtil.mActivity);
        }
        finish();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result, as Android returns when the request is interrupted, does nothing:
            // no dialog is shown and isRequireCheck stays as it was.
            if (grantResults.length > 0) {
                // 存放拒绝权限
                List<String> permissionDeniedList = new ArrayList<>();
                // permissions[i] and grantResults[i] describe the same permission, so the two
                // arrays are walked by one index.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionDeniedList.add(permissions[i]);
                    }
                }
                if (!permissionDeniedList.isEmpty()) {
                    //拒绝权限分两种情况，一种是不再提示,另一种是提示
                    for (String permission : permissionDeniedList) {
                        boolean shouldShowRationale = ActivityCompat
                                .shouldShowRequestPermissionRationale(this, permission);
                        if (!shouldShowRationale) {
                            isRequireCheck = false;
                            openAppDetails(permissionDeniedList);
                            break;
                        } else {
                            isRequireCheck = false;
                            createMissingPermissionDialog(permissionDeniedList);
                        }
                    }

                } else {
                    // Every permission in this round was granted. If the full list still lacks
                    // some, a second round starts, and isRequireCheck is false so the following
                    // resume does not issue a duplicate request.
                    if (mChecker.lacksPermissions(ParamUtil.getPermissionList())) {
                        isRequireCheck = false;
                        requestPermissions(ParamUtil.getPermissionList());
                    } else {
                        isRequireCheck = true;
                        allPermissionsGranted();
                    }
                }

            }
        }
    }

    /**
     * 创建权限不足对话框
     */
    private void createMissingPermissionDialog(final List<String> permissionDeniedList) {
        // isShow becomes 1 only when the policy's is_show equals 1. Any exception while reading it
        // leaves 0, and then null is passed as the cancel text.
        int isShow = 0;
        try {
            if (ParamUtil.getPolicyModel().getIs_show() == 1) {
                isShow = 1;
            }
        } catch (Exception e) {
            isShow = 0;
        }
        // Built once and then only shown again, so its text keeps the permission names from the
        // first denial that created it.
        if (mMissingPermissionDialog == null) {
            mMissingPermissionDialog = new XiPuDialog.Builder(this)
                    .setTitleContent(getString(XiPuUtil.selectFindRes(this, "string", "xp_help")))
                    .setContent(getString(XiPuUtil.selectFindRes(this, "string", "xp_string_help_text1"))
                            + PermissionUtils.getInstance().getPermissionNames(permissionDeniedList)
                            + getString(XiPuUtil.selectFindRes(this, "string", "xp_string_help_text2")))
                    .setCancel(isShow != 0 ? getString(XiPuUtil.selectFindRes(this,
                            "string", "xp_bind_jump")) : null)
                    .setConfirm(getString(XiPuUtil.selectFindRes(this, "string", "xp_confirm")))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setLargeWidth(true)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The skip button stores the SP_JUMP_PERMISSIONS flag and proceeds as
                            // though all were granted, which also finishes the activity.
                            SPUtil.getInstance().put(XiPuConfigInfo.SP_JUMP_PERMISSIONS, true);
                            dialog.dismiss();
                            allPermissionsGranted();
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // Retrying sets the flag back to true so that obtainPermissions really
                            // asks again instead of just resetting it.
                            isRequireCheck = true;
                            obtainPermissions();
                        }
                    }).build();
        }
        mMissingPermissionDialog.show();
    }

    /**
     * 启动应用的设置
     */
    public void openAppDetails(List<String> permissionList) {
        // The message is help_text1 plus permission_setting1, then the permission names, then
        // permission_setting2.
        String permissionNames = PermissionUtils.getInstance().getPermissionNames(permissionList);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(XiPuUtil.selectFindRes(this, "string", "xp_string_help_text1")
        ) + getString(XiPuUtil.selectFindRes(this, "string", "xp_permission_setting1")));
        builder.append(permissionNames);
        builder.append(getString(XiPuUtil.selectFindRes(this, "string", "xp_permission_setting2")));
        int isShow = 0;
        try {
            if (ParamUtil.getPolicyModel().getIs_show() == 1) {
                isShow = 1;
            }
        } catch (Exception e) {
            isShow = 0;
        }
        if (mOpenAppDetailsDialog == null) {
            mOpenAppDetailsDialog = new XiPuDialog.Builder(this)
                    .setTitleContent(getString(XiPuUtil.selectFindRes(this, "string", "xp_help")))
                    .setContent(builder.toString())
                    .setCancel(isShow != 0 ? getString(XiPuUtil.selectFindRes(this, "string", "xp_bind_jump")) : null)
                    .setConfirm(getString(XiPuUtil.selectFindRes(this, "string", "xp_permission_to_setting")))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setLargeWidth(true)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SPUtil.getInstance().put(XiPuConfigInfo.SP_JUMP_PERMISSIONS, true);
                            dialog.dismiss();
                            allPermissionsGranted();
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // Set to true so that the onResume after returning from settings
                            // checks the permissions again; the dialog has already been dismissed,
                            // so onResume does not return early.
                            isRequireCheck = true;
                            XiPuUtil.startAppPermissionsSettings(PermissionsActivity.this);
                        }
                    }).build();
        }
        mOpenAppDetailsDialog.show();
    }

    @Override
    public void releaseView() {
        // Any showing dialog is dismissed and both references are dropped, so later calls build
        // new dialogs.
        if (mMissingPermissionDialog != null) {
            if (mMissingPermissionDialog.isShowing()) {
                mMissingPermissionDialog.dismiss();
            }
            mMissingPermissionDialog = null;
        }
        if (mOpenAppDetailsDialog != null) {
            if (mOpenAppDetailsDialog.isShowing()) {
                mOpenAppDetailsDialog.dismiss();
            }
            mOpenAppDetailsDialog = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initExecute() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {

    }

}
