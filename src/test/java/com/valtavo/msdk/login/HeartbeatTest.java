/*
 * With a one-second status interval, the heartbeat must fire at least twice after login, carrying
 * the access token and the app id. Once the test server's heartbeat reply gains an alert text and
 * is_quit 1, a later beat must show an alert dialog with that text. Confirming the alert must end
 * with exit status 0 and a finishing activity.
 */
package com.valtavo.msdk.login;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The heartbeat reports while logged in; its alert shows the anti-addiction dialog, which can end the game. */
@RunWith(HostRunner.class)
public class HeartbeatTest {

    @Test
    public void heartbeatRepeatsAndItsAlertWithQuitEndsTheGameThroughTheExitCallback() {
        HostRunner.SERVER.config.put("status_interval", 1);
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        Player.untilRequests("heartbeat", 2);
        Map<String, String> beat = HostRunner.SERVER.requestsTo("heartbeat").get(0);
        assertEquals(ParamUtil.getAccessToken(), beat.get("accesstoken"));
        assertEquals(HostRunner.APP_ID, beat.get("app_id"));

        // The reply is changed only after login, so the alert comes from a later beat. It is
        // awaited by shown rather than expected at once.
        HostRunner.SERVER.heartbeat.put("alert_text", "您今日游戏时间已达上限");
        HostRunner.SERVER.heartbeat.put("is_quit", 1);
        final XiPuDialog alert = shown(XiPuDialog.class);
        assertNotNull(Host.withText(root(alert), "您今日游戏时间已达上限"));
        assertEquals(Integer.valueOf(0), Player.exitStatusOf(new Runnable() {
            @Override
            public void run() {
                press(alert, "xp_confirm");
            }
        }));
        assertTrue(player.host.activity().isFinishing());
    }
}
