/*
 * Confirm receives the dialog plus the entered phone number string; cancel receives only the
 * dialog.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

/**
 * 文名：XiPuForgetPawDialogCallback<br>
 * 描述：XiPuForgetPawDialogCallback<br>
 */
public interface XiPuForgetPawDialogCallback {

    void onConfirm(DialogInterface dialog, String phoneNumber);

    void onCancel(DialogInterface dialog);
}
