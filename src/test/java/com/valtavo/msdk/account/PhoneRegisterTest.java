/*
 * Registers by phone from the account login dialog. An invalid phone is refused without a server
 * call. A valid one gets an SMS code and starts a 60 s countdown on the send button. A wrong code
 * is refused, and the code the fake server sent registers the phone and logs in. The countdown is
 * checked by advancing Robolectric's main looper rather than by waiting.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.type;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuRegisterDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterSuccessDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Phone register with an SMS code and its 60 s countdown. */
@RunWith(HostRunner.class)
public class PhoneRegisterTest {

    @Test
    public void sendCodeChecksThePhoneAndCountsDownAndOnlyTheRightCodeRegisters() {
        Player player = new Player();
        press(player.accountLogin(), "xp_register_phone");
        XiPuRegisterDialog register = shown(XiPuRegisterDialog.class);

        // The client-side phone check refuses this number, so the send press only shows a toast
        // and no send_verifycode request goes out.
        type(register, "xp_hint_phone", "12345678901");
        press(register, "xp_send_verify_code");
        untilToast(Host.string("xp_tip_phone_invalid"));
        assertTrue(Player.SERVER.requestsTo("user/send_verifycode").isEmpty());

        type(register, "xp_hint_phone", "13800138000");
        press(register, "xp_send_verify_code");
        untilToast("操作成功");
        // The label is read right after the send. Either 60 or 59 is accepted, depending on
        // whether one countdown tick has already run.
        assertTrue(Host.withText(root(register), "59s后重发") != null || Host.withText(root(register), "60s后重发") != null);
        // Idling the main looper for 61 s runs every countdown tick, after which the button shows
        // its send label again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(Host.withText(root(register), Host.string("xp_send_verify_code")) != null);

        // Picks a code sure to differ from the real one: 111111 if the server sent 000000, else
        // 000000.
        type(register, "xp_hint_code", "000000".equals(Player.SERVER.codeSentTo("13800138000")) ? "111111" : "000000");
        type(register, "xp_hint_phone_pwd", "secret123");
        // The agreement is ticked so that the press fails only on the wrong code.
        press(register, "xp_protocol1");
        press(register, "xp_register_now");
        untilToast("验证码错误");

        type(register, "xp_hint_code", Player.SERVER.codeSentTo("13800138000"));
        press(register, "xp_register_now");
        press(shown(XiPuRegisterSuccessDialog.class), "xp_space_confirm");
        player.untilEvent("onLoginSuccess");
        assertEquals("13800138000", ParamUtil.getUserModel().getUsername());
        Player.notInUrl("user/phone_register", "verify_code", "password");
    }
}
