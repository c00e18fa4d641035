/*
 * With needbind in the login reply, the bind-phone dialog holds the login back until the player
 * binds or skips. Binding requests an SMS code, types the code the test server recorded for the
 * number and confirms. The phone must then be in the user model, and the access token and code
 * must stay out of the bind request's URL. A skip stores a per-account value that keeps the dialog
 * away on the next login until the value is moved seven days back.
 */
package com.valtavo.msdk.login;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.type;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuBindPhoneDialog;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The bind-phone dialog binds with an SMS code; its skip pauses it for 7 days. */
@RunWith(HostRunner.class)
public class BindPhoneTest {

    @Test
    public void bindStoresThePhoneAndSkipIsRememberedForSevenDays() {
        HostRunner.SERVER.loginExtras.put("needbind", "1");
        Player player = new Player();
        String[] account = player.registerOneKey();

        XiPuBindPhoneDialog bind = shown(XiPuBindPhoneDialog.class);
        type(bind, "xp_hint_phone", "13700137000");
        press(bind, "xp_send_verify_code");
        untilToast("操作成功");
        // codeSentTo reads the code the test server issued for this number.
        type(bind, "xp_hint_code", HostRunner.SERVER.codeSentTo("13700137000"));
        press(bind, "xp_space_confirm");
        player.untilEvent("onLoginSuccess");
        assertEquals("13700137000", ParamUtil.getUserModel().getPhone());
        assertEquals(1, HostRunner.SERVER.requestsTo("user/bind_phone").size());
        Player.notInUrl("user/bind_phone", "accesstoken", "verify_code");

        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        press(shown(XiPuBindPhoneDialog.class), "xp_bind_jump");
        player.untilEvent("onLoginSuccess");
        // The per-account value stored by the skip, moved back below.
        long skipped = SPUtil.getNotRemindBindPhone(Host.app(), account[0]);

        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        player.untilEvent("onLoginSuccess");
        assertNull(Host.showing(XiPuBindPhoneDialog.class));

        // 7 × 24 × 3600 × 1000 = 604,800,000 ms. The stored skip now reads seven days older, and
        // the next login must show the dialog again.
        SPUtil.setNotRemindBindPhone(Host.app(), account[0], skipped - 7L * 24 * 3600 * 1000);
        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        shown(XiPuBindPhoneDialog.class);
    }
}
