/*
 * Runs the identity dialog after a one-key login with identity needed but not forced, so the
 * dialog offers a skip. Confirm checks the name first, then the card number, and a bad number is
 * refused. A valid number then completes the login, sets the identity status to 1 and keeps the
 * fields out of the request URL. On a second login the dialog is skipped; with the stored play
 * value set just under an hour, the forced identity page must start. With force on, a new dialog
 * must have no skip.
 */
package com.valtavo.msdk.login;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.type;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuIdentityDialog;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

/** The identity dialog after login, its checks and skip, and the forced page after an hour of play. */
@RunWith(HostRunner.class)
public class IdentityTest {

    @Test
    public void identityIsCheckedAndVerifiedOrSkippedAndAnHourUnverifiedForcesThePage() {
        HostRunner.SERVER.loginExtras.put("need_identity", "1");
        HostRunner.SERVER.loginExtras.put("force_identity", "0");
        HostRunner.SERVER.loginExtras.put("identity_status", "0");
        HostRunner.SERVER.loginExtras.put("show_identity", "1");
        Player player = new Player();
        String[] account = player.registerOneKey();

        XiPuIdentityDialog identity = shown(XiPuIdentityDialog.class);
        assertNotNull(skip(root(identity)));
        // Both fields are empty, so confirm must toast the name hint. The card hint follows only
        // after a name is typed.
        press(identity, "xp_space_confirm");
        untilToast(Host.string("xp_hint_name"));
        type(identity, "xp_hint_name", "张三");
        press(identity, "xp_space_confirm");
        untilToast(Host.string("xp_hint_identity_card"));
        type(identity, "xp_hint_identity_card", "12345");
        press(identity, "xp_space_confirm");
        // A five-digit card number must be refused with this message, and the dialog stays open.
        untilToast("姓名或身份证号码不正确");
        type(identity, "xp_hint_identity_card", "11010519491231002X");
        press(identity, "xp_space_confirm");
        player.untilEvent("onLoginSuccess");
        assertEquals("1", ParamUtil.getIdentityStatus());
        Player.notInUrl("user/identity", "accesstoken", "real_name", "identity_no");

        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        XiPuIdentityDialog again = shown(XiPuIdentityDialog.class);
        skip(root(again)).performClick();
        player.untilEvent("onLoginSuccess");
        // Stored per openid; 3599 is one short of the 3600 of an hour, and the forced page must
        // start within the wait.
        SPUtil.getInstance().put("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), 3599);
        Host.until("the forced identity page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Host.nextStarted();
                return next != null && next.getComponent() != null && BrowserActivity.class.getName().equals(next.getComponent().getClassName())
                        && ParamUtil.getConfigModel().getForce_identity_url().equals(next.getStringExtra("url"));
            }
        });

        ParamUtil.setForceIdentity("1");
        // A new dialog is built after the force flag is set, so it must be built without a skip.
        XiPuIdentityDialog forced = new XiPuIdentityDialog(player.host.activity(), null);
        forced.show();
        assertNull(skip(root(forced)));
    }

    /** The skip button: the view that holds the jump icon. */
    private static View skip(View root) {
        // A forced dialog has no jump icon, so null is returned. Otherwise the icon's parent is
        // the view the test clicks to skip.
        View icon = Player.icon(root, "xp_icon_identity_jump");
        return icon == null ? null : (View) icon.getParent();
    }
}
