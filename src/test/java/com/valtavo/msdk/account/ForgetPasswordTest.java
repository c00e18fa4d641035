/*
 * Resets a phone account's password through the forget-password dialog reached from login, using
 * the SMS code the fake server records. It then checks that the old password fails and the new one
 * logs in. The reset helper first registers the phone at the server with old-pass, so each call
 * starts from a known account. It returns the login dialog shown after the reset, and the next
 * step must use that dialog instead of the old one. Running it for two phones in a row checks that
 * the second reset fills in its own phone.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.field;
import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.type;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuForgetPwdDialog;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A forgotten password is reset by SMS code, and the new one logs in; a second reset fills in its own phone. */
@RunWith(HostRunner.class)
public class ForgetPasswordTest {

    /** Resets the phone's password from the login dialog, and returns the login dialog that follows. */
    private static XiPuLoginDialog reset(XiPuLoginDialog login, String phone) {
        // Registers the phone directly at the server: the code recorded for send_verifycode is
        // read back from the fake server and passed to phone_register.
        Player.callServer("user/send_verifycode?phone=" + phone);
        Player.callServer("user/phone_register?phone=" + phone + "&password=old-pass&verify_code="
                + Player.SERVER.codeSentTo(phone));
        press(login, "xp_forget_password");
        XiPuForgetPwdDialog forget = shown(XiPuForgetPwdDialog.class);

        type(forget, "xp_hint_phone", phone);
        press(forget, "xp_send_verify_code");
        // The send-code press must succeed before the code can be read back from the server and
        // typed in.
        untilToast("操作成功");
        type(forget, "xp_hint_code", Player.SERVER.codeSentTo(phone));
        type(forget, "xp_hint_phone_pwd", "new-pass");
        press(forget, "xp_space_confirm");
        // The reset ends in a confirm dialog, and its confirm leads back to a login dialog.
        press(shown(XiPuDialog.class), "xp_confirm");

        // A new login dialog is shown after the reset, so the passed-in one is replaced. Its
        // username field must hold the phone just reset.
        login = shown(XiPuLoginDialog.class);
        assertEquals(phone, field(root(login), Host.string("xp_hint_username")).getText().toString());
        return login;
    }

    @Test
    public void resetPasswordLeadsBackToLoginWithThePhoneAndTheNewPasswordWorks() {
        Player player = new Player();
        XiPuLoginDialog login = reset(player.accountLogin(), "13900139001");
        // Chained on the dialog returned by the first reset, so the second reset starts from a
        // login dialog that already holds the first phone.
        login = reset(login, "13900139000");
        type(login, "xp_hint_password", "old-pass");
        press(login, "xp_login_but");
        // The reset replaced old-pass, so the server rejects it.
        untilToast("密码错误");
        player.logIn(login, "13900139000", "new-pass");
        assertEquals("13900139000", ParamUtil.getUserModel().getUsername());
        Player.notInUrl("user/forgot_modifypwd", "verify_code", "newpwd");
    }
}
