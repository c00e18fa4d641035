/*
 * Receives a UserModel when an account row is chosen or removed.
 */
package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

public interface XiPuAccountCallBack {

    void onAccountItemClick(UserModel user);

    void onRemoveAccount(UserModel user);
}
