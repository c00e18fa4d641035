/*
 * Checks one-key registration, which starts from the first-run choice dialog. The server hands out
 * a generated account, and registration is refused until the agreement is ticked. A successful
 * register writes an image of the account to external storage, saves the account and logs in. The
 * generated username is read from the dialog once the password field fills, and the later checks
 * compare against it.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.field;
import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuOneKeyRegisterDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterSuccessDialog;
import com.valtavo.msdk.custom.dialog.XiPuSelectLoginDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.concurrent.Callable;

/** The login asked for before init shows the first-run choice; one-key register logs in. */
@RunWith(HostRunner.class)
public class OneKeyRegisterTest {

    @Test
    public void oneKeyRegisterNeedsTheAgreementThenSavesTheAccountAndLogsIn() {
        final Player player = new Player();
        // The first login step the new Player meets is the choice dialog, not the account login
        // dialog.
        assertTrue(player.loginStep instanceof XiPuSelectLoginDialog);

        press(player.loginStep, "xp_register_onekey");
        final Dialog register = shown(XiPuOneKeyRegisterDialog.class);
        // The generated account arrives from user/anonymous_account after the dialog opens. The
        // test waits until the password field is non-empty before it reads the username.
        Host.until("the generated account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return field(root(register), Host.string("xp_hint_password")).getText().length() > 0;
            }
        });
        String username = field(root(register), Host.string("xp_hint_username")).getText().toString();
        // Opening the dialog makes exactly one request for a generated account.
        assertEquals(1, Player.SERVER.requestsTo("user/anonymous_account").size());

        press(register, "xp_register_now");
        untilToast(Host.string("xp_tip_agree_protocol"));
        // Without the agreement ticked, the press only shows a toast and no register request is
        // sent.
        assertTrue(Player.SERVER.requestsTo("user/register").isEmpty());

        press(register, "xp_protocol1");
        press(register, "xp_register_now");
        Dialog success = shown(XiPuRegisterSuccessDialog.class);
        // The image is expected under sysgem on external storage, named username_package.png. For
        // example, user u1 in app com.x gives sysgem/u1_com.x.png.
        File image = new File(Environment.getExternalStorageDirectory(), "sysgem/" + username + "_" + Host.app().getPackageName() + ".png");
        assertTrue(image.exists());

        press(success, "xp_space_confirm");
        // Confirming the success dialog finishes the login, which reaches the game as
        // onLoginSuccess.
        player.untilEvent("onLoginSuccess");
        assertEquals(username, ParamUtil.getUserModel().getUsername());
        assertEquals(username, ParamUtil.getUserModelList().get(0).getUsername());
        Player.notInUrl("user/register", "password");
    }
}
