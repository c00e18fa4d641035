/*
 * Confirm and cancel handlers each receive the dialog's DialogInterface.
 */
package com.valtavo.msdk.callback;

import android.content.DialogInterface;

/**
 * 文名：XiPuDialogCallback<br>
 * 描述：XiPuDialogCallback<br>
 */
public interface XiPuDialogCallback {

    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
