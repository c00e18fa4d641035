/*
 * Adapter events: a row picked as a UserModel, the list hidden, or a user deleted by name.
 */
package com.valtavo.msdk.callback;

import com.valtavo.msdk.model.UserModel;

/**
 * 文名：XiPuUserAdapterCallback<br>
 * 描述：XiPuUserAdapterCallback<br>
 */
public interface XiPuUserAdapterCallback {

    void accountListItemClick(UserModel userInfo);

    void hideUserListView();

    void deleteUser(String userName);
}
