/*
 * Drives the account login dialog through the fake server and the host app. Submitting with an
 * empty username, an empty password, no network or a wrong password each ends in a toast, and no
 * user is saved. The right password then sets the current user and saves the account.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.type;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Account login and its checks. */
@RunWith(HostRunner.class)
public class AccountLoginTest {

    @Test
    public void loginChecksFieldsNetworkAndPasswordThenSavesTheAccount() {
        // The account exists at the fake server before the Player starts, so only the typed
        // password decides the server's answer.
        Player.registerAtServer("player01", "right-pass");
        Player player = new Player();
        XiPuLoginDialog login = player.accountLogin();

        // The checks run in order: username, then password, then network. Each press stops at the
        // first field that is empty, so the fields are filled one at a time.
        press(login, "xp_login_but");
        untilToast(Host.string("xp_tip_username_empty"));
        type(login, "xp_hint_username", "player01");
        press(login, "xp_login_but");
        untilToast(Host.string("xp_tip_password_empty"));

        type(login, "xp_hint_password", "wrong-pass");
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the press stops at the network check. The saved NetworkInfo is
        // put back right after, so the next press reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(login, "xp_login_but");
        untilToast(Host.string("xp_tip_network"));
        shadowOf(cm).setActiveNetworkInfo(network);

        press(login, "xp_login_but");
        // The server rejects the wrong password, and no current user is set.
        untilToast("密码错误");
        assertEquals(null, ParamUtil.getUserModel());

        player.logIn(login, "player01", "right-pass");
        // The right password sets the current user and saves the account, with its password, as
        // the first entry of the saved list.
        assertEquals("player01", ParamUtil.getUserModel().getUsername());
        assertEquals("right-pass", ParamUtil.getUserModelList().get(0).getPassword());
        Player.notInUrl("user/login", "username", "password");
    }
}
