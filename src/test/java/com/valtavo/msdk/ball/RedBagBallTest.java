/*
 * Turns on open_red_packet at the fake server, logs in and taps the red-bag ball. The red navigate
 * dialog must list one row per menu entry and load the first entry's base URL, with a query
 * string, in its WebView.
 */
package com.valtavo.msdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** With red packets open the ball is the red-bag one, whose tap lists the entries with the first selected. */
@RunWith(HostRunner.class)
public class RedBagBallTest {

    @Test
    public void redPacketBallOpensTheEntriesWithTheFirstOneLoaded() {
        HostRunner.SERVER.config.put("open_red_packet", true);
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");

        MenuRedBagBallView view = Player.find(BallMenuTest.content(player), MenuRedBagBallView.class);
        BallMenuTest.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        BallMenuTest.touch(view, MotionEvent.ACTION_UP, 5, 5);
        XiPuRedNavigateDialog panel = Player.shown(XiPuRedNavigateDialog.class);
        // The row count equals the size of ParamUtil's menu list.
        assertEquals(ParamUtil.getMenuModelList().size(), Player.find(Player.root(panel), ListView.class).getAdapter().getCount());
        String url = shadowOf(Player.find(Player.root(panel), WebView.class)).getLastLoadedUrl();
        // Query parameters follow the question mark, so only the prefix is checked.
        assertTrue(url.startsWith(ParamUtil.getMenuModelList().get(0).getBase_url() + "?"));
    }
}
