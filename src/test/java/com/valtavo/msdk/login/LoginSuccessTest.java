/*
 * After a one-key login, the host's last event must be onLoginSuccess with a ChannelUserInfo built
 * from the stored user model, and the floating ball must be in the decor view.
 */
package com.valtavo.msdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The game gets the login, the host gets its ChannelUserInfo, and the floating ball shows. */
@RunWith(HostRunner.class)
public class LoginSuccessTest {

    @Test
    public void loginReachesTheHostAsChannelUserInfoAndTheBallShows() {
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        UserModel user = ParamUtil.getUserModel();
        // userid is the openid and token is the sign; username and deviceid both take getTimes.
        assertEquals("onLoginSuccess ChannelUserInfo{userid=" + user.getOpenid() + ", token=" + user.getSign()
                        + ", username=" + user.getTimes() + ", deviceid=" + user.getTimes() + "}",
                player.host.activity().events.get(player.host.activity().events.size() - 1));
        // The whole decor view is searched, not only the content view.
        assertNotNull(Player.find(player.host.activity().getWindow().getDecorView(), MenuBallImageView.class));
    }
}
