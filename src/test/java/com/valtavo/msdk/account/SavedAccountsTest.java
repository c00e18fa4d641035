/*
 * Logs in two server accounts in turn, then checks the saved-accounts list on the login dialog.
 * The most recent account is prefilled, and picking another fills its username and password.
 * Deleting one through the confirm dialog removes it for good. A restart is simulated by clearing
 * ParamUtil's in-memory list through reflection and reloading it. Only the kept account must come
 * back, with its password and token, and its string form must leave the password out.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.field;
import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;
import android.view.ViewGroup;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuClearAccDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Saved accounts are listed, picked, removed for good, and kept across starts. */
@RunWith(HostRunner.class)
public class SavedAccountsTest {

    @Test
    public void savedAccountsArePickedRemovedAndKeptAcrossAStart() throws Exception {
        Player.registerAtServer("first01", "pass-one");
        Player.registerAtServer("second02", "pass-two");
        Player player = new Player();
        player.logIn(player.accountLogin(), "first01", "pass-one");
        // logOutAndBack returns the login dialog shown after logging out, which the next login
        // then uses.
        player.logIn(player.logOutAndBack(), "second02", "pass-two");
        XiPuLoginDialog login = player.logOutAndBack();
        // The account logged in last is the one prefilled.
        assertEquals("second02", field(root(login), Host.string("xp_hint_username")).getText().toString());

        Host.click(root(login), "first01");
        assertEquals("first01", field(root(login), Host.string("xp_hint_username")).getText().toString());
        assertEquals("pass-one", field(root(login), Host.string("xp_hint_password")).getText().toString());

        // The row holding the username is found by its text, and the second child of that row is
        // clicked as its delete control.
        TextView second = Host.withText(root(login), "second02");
        ((ViewGroup) second.getParent()).getChildAt(1).performClick();
        press(shown(XiPuClearAccDialog.class), "xp_delete_confirm");
        // Confirming the delete leaves one saved account.
        assertEquals(1, ParamUtil.getUserModelList().size());

        // A new start of the app: the list in memory is gone and is read back from the file and prefs.
        Field list = ParamUtil.class.getDeclaredField("mUserModelList");
        // mUserModelList is a private static field, so it is set through reflection with null as
        // the target object.
        list.setAccessible(true);
        list.set(null, new ArrayList<UserModel>());
        // loadUserList takes a Context, and the host's activity is passed.
        ParamUtil.loadUserList(player.host.activity());
        List<UserModel> saved = ParamUtil.getUserModelList();
        assertEquals(1, saved.size());
        assertEquals("first01", saved.get(0).getUsername());
        assertEquals("pass-one", saved.get(0).getPassword());
        assertNotNull(saved.get(0).getAccessToken());
        // The model's string form must not contain the password.
        assertFalse(ParamUtil.getUserModelList().get(0).toString().contains("pass-one"));
    }
}
