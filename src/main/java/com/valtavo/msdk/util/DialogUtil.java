/*
 * Keeps one shared instance that builds, shows and dismisses the SDK's dialogs: the login and
 * login-choice views, a loading spinner, an SSL certificate prompt, upgrade prompts,
 * anti-addiction notices, exit prompts and a change-paw success notice. Dialogs held in fields are
 * reused or replaced on the next call. The upgrade notice and anti-addiction dialogs are built and
 * shown without being kept. Button callbacks return results by answering a WebView
 * SslErrorHandler, sending a message to a caller's Handler, starting an activity or calling a
 * caller's callback. releaseDialog() dismisses most kept dialogs and drops them, so later calls
 * rebuild them against the activity passed then.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.SslErrorHandler;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuExitDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuSelectLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuWithImageDialog;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {

    private static final String TAG = DialogUtil.class.getName();
    /**
     * Each field holds the last dialog of its kind, so a later call can reuse it or dismiss it
     * before building a replacement.
     */
    private XiPuLoadingProgressDialog mXiPuLoadingProgressDialog;
    private XiPuLoginDialog mXiPuLoginDialog;
    private XiPuWithImageDialog mExitWithImageDialog;
    private XiPuExitDialog mExitDialog;
    private XiPuSelectLoginDialog mXiPuSelectLoginDialog;
    private XiPuDialog mSSLHintDialog;
    private XiPuDialog mCheckUpgradeDialog;
    private XiPuDialog mChangePawSuccessDialog;
    
    private static DialogUtil mInstance;

    /**
     * Creates the single instance lazily, with a second check under the class lock so that
     * concurrent first calls still share one object.
     */
    public static DialogUtil getInstance() {
    	if (mInstance == null) {
    		synchronized (DialogUtil.class) {
    			if(mInstance == null) {
    				mInstance = new DialogUtil();
    			}
			}
    	}
        return mInstance;
    }

    /**
     * The choice dialog is built with the first activity passed and reused afterwards. Later
     * activities are ignored until releaseDialog() clears the field.
     */
    public void showSelectSDKLoginView(Activity activity){
        if(mXiPuSelectLoginDialog == null){
            mXiPuSelectLoginDialog = new XiPuSelectLoginDialog(activity);
        }
        mXiPuSelectLoginDialog.show();
    }

    /**
     * A reused login dialog gets resetView() before it is shown again, which the choice dialog
     * above does not get.
     */
    public void showSDKLoginView(Activity activity) {
        if (mXiPuLoginDialog == null){
            mXiPuLoginDialog = new XiPuLoginDialog(activity);
        }
        else{
            mXiPuLoginDialog.resetView();
        }
        mXiPuLoginDialog.show();
    }

    /**
     * Runs on the UI thread of XiPuUtil.mActivity and does nothing when that is null. The context
     * passed is used only when the dialog is first created. A positive delay schedules an
     * automatic dismissal, e.g. delay 1000 dismisses it about one second later. Zero or a negative
     * delay leaves it up until dismissProgressDialog() is called.
     */
    public void showProgressDialog(Context context, boolean cancelable, long delay) {
        if (XiPuUtil.mActivity != null) {
            XiPuUtil.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mXiPuLoadingProgressDialog == null) {
                        mXiPuLoadingProgressDialog = new XiPuLoadingProgressDialog(context);
                    }
                    mXiPuLoadingProgressDialog.setCancelable(cancelable);
                    mXiPuLoadingProgressDialog.show();
                    if (delay > 0) {
                        // A Timer runs its task on its own background thread, which is why
                        // dismissProgressDialog() posts the dismissal back to the UI thread
                        // itself.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        }, delay);
                    }
                }
            });
        }
    }

    /**
     * Can be called from any thread, because the dismissal is posted to mActivity's UI thread. It
     * does nothing when mActivity or the spinner is null.
     */
    public void dismissProgressDialog() {
        if (XiPuUtil.mActivity != null) {
            XiPuUtil.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (mXiPuLoadingProgressDialog != null) {
                        mXiPuLoadingProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Asks whether to continue past an invalid SSL certificate and answers the WebView's
     * SslErrorHandler: the cancel button calls cancel() and the confirm button calls proceed().
     * Any earlier prompt is dismissed first, so only one is on screen.
     */
    public void showSSlErrorDialog(Context context, final SslErrorHandler handler){
        releaseDialog(mSSLHintDialog);
        mSSLHintDialog = new XiPuDialog.Builder(context)
                .setTitleContent(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_dialog_tip")))
                .setContent(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_notification_error_ssl_cert_invalid")))
                .setCancel(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_no")))
                .setConfirm(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_yes")))
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setCancelable(false)
                .setXiPuDialogCallback(new XiPuDialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        handler.cancel();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        handler.proceed();
                    }
                })
                .build();

        mSSLHintDialog.show();

    }
        
    /**
     * Builds a retry prompt whose default title and content are the xp_title_checkupgrade and
     * xp_network_failure strings, with no cancel text and centred content. The confirm button
     * dismisses the prompt and runs the upgrade check again.
     */
    public void showCheckUpgradeDialog(final Activity activity, final Handler handle){
        String strTitle = activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_title_checkupgrade"));
        String strContent = activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_network_failure"));
        String strCancel = null;
        int gravity = Gravity.CENTER;
        // Both conditions must hold: the manufacturer compared without case, and API 31 (Android
        // 12) or later. Then the title and content change to the failure and hint strings, the
        // content is aligned to the start, and a cancel label opening the app's permission
        // settings is added.
        if("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            strCancel = activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_permission_to_setting"));
            strTitle = activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_network_failure"));
            strContent = activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_network_failure_hint"));
            gravity = Gravity.START;
        }

        // The previous prompt is dismissed before the field is replaced; otherwise it would stay
        // on screen with no reference left to close it.
        releaseDialog(mCheckUpgradeDialog);
        mCheckUpgradeDialog = new XiPuDialog.Builder(activity)
                    .setTitleContent(strTitle)
                    .setContent(strContent)
                    .setCancel(strCancel)
                    .setConfirm(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tautology")))
                    .setContentGravity(gravity)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The prompt is not dismissed here, so it is still showing when the
                            // user comes back from settings.
                            XiPuUtil.startAppPermissionsSettings(activity);
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            // The retry shows a non-cancelable spinner that removes itself after
                            // 1000 ms. upgrade() gets the same Handler, so its result reaches the
                            // original receiver.
                            DialogUtil.getInstance().showProgressDialog(activity, false, 1000L);
                            NetworkUtil.getInstance().upgrade(activity, handle);
                        }
                    })
                    .build();

        mCheckUpgradeDialog.show();

    }

    /**
     * Shows an upgrade notice from the model's title and description. It is not stored, so
     * releaseDialog() cannot dismiss it. The try covers only building and showing, e.g. a null
     * model fails in getTitle() and is logged; the click handler runs later, outside it.
     */
    public void showUpgradeDialog(final Activity activity, final UpgradeModel model){
        try {
            new XiPuDialog.Builder(activity)
                    .setTitleContent(model.getTitle())
                    .setContent(model.getDescription())
                    .setConfirm(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_confirm")))
                    .setContentGravity(Gravity.CENTER_VERTICAL)
                    .setCancelable(false)
                    .setXiPuDialogCallback(new XiPuDialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            // Opens the model's download URL with an ACTION_VIEW intent and does
                            // not dismiss the notice.
                            Intent intent=new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(model.getDownloadUrl()));
                            activity.startActivity(intent);
                        }
                    })
                    .build()
                    .show();
        }catch (Exception e){
            SOLogUtil.e(TAG, "showUpgradeDialog() Exception: " + e.getMessage());
        }
    }

    /**
     * An isQuit of 0 makes the button just close the notice. Any other value leaves the notice
     * open and sends ANTIADDICTION_EXIT to handle, or does nothing when handle is null. The dialog
     * is not kept in a field.
     */
    public void showAntiAddictionDialog(Context context, String message, final int isQuit, final Handler handle){
        new XiPuDialog.Builder(context)
                .setTitleContent(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_dialog_tip")))
                .setContent(message)
                .setConfirm(context.getString(XiPuUtil.selectFindRes(context, "string", "xp_confirm")))
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setCancelable(false)
                .setXiPuDialogCallback(new XiPuDialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        if (isQuit == 0) {
                            dialog.dismiss();
                        } else {
                            if (handle != null) {
                                handle.sendEmptyMessage(XiPuHandler.ANTIADDICTION_EXIT);
                            }
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * When the config model has a quit config, the image exit dialog built from it is shown
     * instead, and the plain exit dialog is not touched. Otherwise confirm dismisses and sends
     * EXIT_SUCCESS to handle when it is not null, and cancel only dismisses.
     */
    public void showExitDialog(Activity activity, final Handler handle){
        if(ParamUtil.getConfigModel() != null && ParamUtil.getConfigModel().getQuit_config() != null){
            createExitWithImageDialog(activity, handle, ParamUtil.getConfigModel().getQuit_config()).show();
            return;
        }
        releaseDialog(mExitDialog);
        mExitDialog = new XiPuExitDialog(activity, new XiPuDialogCallback() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    if(handle != null){
                        handle.sendEmptyMessage(XiPuHandler.EXIT_SUCCESS);
                    }
                }
            });
        mExitDialog.show();
    }

    /**
     * The caller's onConfirm runs before the dismissal, so it receives the dialog while it is
     * still showing; with a null callback the button only dismisses. releaseDialog() does not
     * clear this dialog; only the next call here dismisses it.
     */
    public void showChangePawSuccessDialog(Activity activity, final XiPuDialogCallback xiPuDialogCallback){
        releaseDialog(mChangePawSuccessDialog);
        mChangePawSuccessDialog = new XiPuDialog.Builder(activity)
                .setTitleContent(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_change_paw_success")))
                .setContent(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_register_content")))
                .setConfirm(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_confirm")))
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setCancelable(false)
                .setXiPuDialogCallback(new XiPuDialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        if(xiPuDialogCallback != null){
                            xiPuDialogCallback.onConfirm(dialog);
                        }
                        dialog.dismiss();
                    }
                })
               .build();

       mChangePawSuccessDialog.show();
    }
    /**
     * Dismisses the previous image exit dialog and keeps the new one, so releaseDialog() can close
     * it. Showing it is up to the caller.
     */
    private XiPuWithImageDialog createExitWithImageDialog(final Activity activity, final Handler handler ,QuitModel model) {

        releaseDialog(mExitWithImageDialog);
        mExitWithImageDialog =  createExitWithImageBuilder(activity,handler,model).create(model);
        return mExitWithImageDialog;

    }

    /**
     * Unlike the other prompts, this one is cancelable. The quit button sends EXIT_SUCCESS without
     * dismissing the dialog here, and the continue button only dismisses it.
     */
    private XiPuWithImageDialog.Builder createExitWithImageBuilder(Activity activity, final Handler handler , QuitModel model){
        return new XiPuWithImageDialog.Builder(activity)
            .setCancel(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_continue_game")))
            .setConfirm(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_quit_game")))
            .setCancelable(true)
            .setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(handler != null){
                        handler.sendEmptyMessage(XiPuHandler.EXIT_SUCCESS);
                    }
                }
            })
            .setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
    }

    /**
     * Dismisses without clearing the field, so callers either assign a new dialog or set the field
     * to null themselves.
     */
    private void releaseDialog(Dialog dialog){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the kept dialogs except the change-paw notice.
     */
    public void releaseDialog(){
        releaseDialog(mXiPuLoadingProgressDialog);
        releaseDialog(mCheckUpgradeDialog);
        releaseDialog(mExitWithImageDialog);
        releaseDialog(mSSLHintDialog);
        releaseDialog(mExitDialog);
        releaseDialog(mXiPuSelectLoginDialog);
        releaseDialog(mXiPuLoginDialog);
        // Dropped, so the next show builds each dialog with the activity of that time.
        mXiPuLoadingProgressDialog = null;
        mCheckUpgradeDialog = null;
        mExitWithImageDialog = null;
        mSSLHintDialog = null;
        mExitDialog = null;
        mXiPuSelectLoginDialog = null;
        mXiPuLoginDialog = null;
    }

}
