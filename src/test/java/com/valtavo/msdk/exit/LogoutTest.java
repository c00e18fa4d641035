/*
 * Logs a one-key player in and waits for a heartbeat, then logs out and returns to the login
 * dialog. The user model must clear, the ball must leave the content view, and at most one more
 * heartbeat may arrive over 2.5 seconds. After logging in again, a switch-account call from the
 * host must report logout success as its first event and clear the user model again.
 */
package com.valtavo.msdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

/** Logout and switch account reach the host, stop what runs for the user and ask for a login again. */
@RunWith(HostRunner.class)
public class LogoutTest {

    @Test
    public void logoutAndSwitchAccountStopTheUsersViewsAndJobsAndTheLoginDialogReturns() throws Exception {
        HostRunner.SERVER.config.put("status_interval", 1);
        Player player = new Player();
        String[] account = player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        final View content = player.host.activity().findViewById(android.R.id.content);
        Player.untilRequests("heartbeat", 1);

        // logOutAndBack hands back the login dialog shown after logout, which is used below to log
        // in again.
        XiPuLoginDialog login = player.logOutAndBack();
        assertNull(ParamUtil.getUserModel());
        Host.until("the ball to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Player.find(content, MenuBallImageView.class) == null;
            }
        });
        int beats = HostRunner.SERVER.requestsTo("heartbeat").size();
        Thread.sleep(2500);
        // The bound allows at most one beat beyond the count taken before the wait.
        assertTrue(HostRunner.SERVER.requestsTo("heartbeat").size() <= beats + 1);

        player.logIn(login, account[0], account[1]);
        // The event list is cleared so that index 0 below is the first event caused by the
        // switch-account call.
        player.host.activity().events.clear();
        player.host.activity().container.doChannelSwitchAccount(null);
        player.untilEvent("onLogoutSuccess");
        assertEquals("onLogoutSuccess logout success", player.host.activity().events.get(0));
        assertNull(ParamUtil.getUserModel());
    }
}
