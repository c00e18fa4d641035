/*
 * Checks how the host's game data turn into role reports. Before login, a create-role submit must
 * only toast that the user is not logged in. After login, a queued create-role request already at
 * seven tries goes in ahead of two identical create-role submits, a role login and a level-up. The
 * server must receive exactly one request of each kind, carrying the role fields and the access
 * token. A later level-up with an empty role id must be refused with a toast and send nothing.
 */
package com.valtavo.msdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

/** The host's game data reach the server as role reports, once per role and level, and only when valid. */
@RunWith(HostRunner.class)
public class RoleReportTest {

    @Test
    public void roleReportsArePostedOncePerRoleAndLevelAndRefusedBeforeLoginOrIncomplete() throws Exception {
        Player player = new Player();
        JuHeGameData role = new JuHeGameData("s1", "一区", "r100", "勇者", "10", "3", "500");
        player.host.activity().container.doChannelSubmitGameData(role, JuHeConstants.JUHE_DATA_CREATE_ROLE);
        assertEquals(Host.string("xp_tip_user_not_login"), Player.toast());

        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        // A report that used up its seven tries is given up and does not hold back the ones behind it.
        XiPuThreadManager.getInstance().getSDKRequestQueue().onJoinSDKRequestQueue(new RequestModel(
                HostRunner.SERVER.baseUrl() + "user/create_role", new HashMap<String, String>(), "createRole", System.currentTimeMillis(), 7));
        player.host.activity().container.doChannelSubmitGameData(role, JuHeConstants.JUHE_DATA_CREATE_ROLE);
        // A repeat of the same create-role submit; the count of one create_role request is checked
        // after the later wait.
        player.host.activity().container.doChannelSubmitGameData(role, JuHeConstants.JUHE_DATA_CREATE_ROLE);
        player.host.activity().container.doChannelSubmitGameData(role, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        player.host.activity().container.doChannelSubmitGameData(
                new JuHeGameData("s1", "一区", "r100", "勇者", "11", "3", "500"), JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
        Player.untilRequests("user/create_role", 1);
        Player.untilRequests("user/role_login", 1);
        Player.untilRequests("user/role_upgrade", 1);
        Map<String, String> created = HostRunner.SERVER.requestsTo("user/create_role").get(0);
        assertEquals("r100", created.get("role_id"));
        assertEquals("勇者", created.get("role_name"));
        assertEquals("3", created.get("vip_level"));
        assertEquals("500", created.get("remainder"));
        assertEquals(ParamUtil.getAccessToken(), created.get("accesstoken"));
        assertEquals("11", HostRunner.SERVER.requestsTo("user/role_upgrade").get(0).get("role_level"));

        Thread.sleep(220);
        player.host.activity().container.doChannelSubmitGameData(
                new JuHeGameData("s1", "一区", "", "勇者", "12", "3", "500"), JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
        // The expected toast is the create-role message with its method name changed to
        // upgradeRole, so the empty role id must be caught on the level-up path.
        assertEquals("createRole() RoleEntity parameter is not complete".replace("createRole", "upgradeRole"), Player.toast());
        // The 1.5 s wait gives any extra request time to arrive before the counts are checked.
        Thread.sleep(1500);
        assertEquals(1, HostRunner.SERVER.requestsTo("user/create_role").size());
        assertEquals(1, HostRunner.SERVER.requestsTo("user/role_upgrade").size());
        // The role from the earlier role login must still be held after the refused report.
        assertTrue(ParamUtil.getLoginRoleEntity() != null);
    }
}
