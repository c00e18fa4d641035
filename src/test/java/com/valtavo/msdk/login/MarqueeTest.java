/*
 * Sets a marquee that runs all of today, three cycles with no interval, and checks it after login.
 * A tap on the text hides it and opens its link. A tap when no activity can handle the link still
 * hides it, and the close icon hides it too. The day's count is kept under a preference key with
 * today's date, and must read 1 after the first hide and 3 after the third.
 */
package com.valtavo.msdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.startobj.util.date.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** A marquee in its time window shows at the top; a click opens its link, close hides it; plays are counted. */
@RunWith(HostRunner.class)
public class MarqueeTest {

    @Test
    public void marqueeShowsOpensItsLinkHidesOnCloseAndCountsTodaysPlays() {
        // The same date string fills the marquee's window and the preference key, so both refer to
        // the same day.
        String today = DateUtils.dayStr(System.currentTimeMillis());
        Map<String, Object> marquee = new HashMap<>();
        marquee.put("start_date", today);
        marquee.put("end_date", today);
        marquee.put("start_time", "00:00:00");
        marquee.put("end_time", "23:59:59");
        marquee.put("circle_times", 3);
        marquee.put("interval", 0);
        marquee.put("distance_x", 8);
        marquee.put("distance_y", 1);
        marquee.put("content", "欢迎来到游戏");
        marquee.put("link", HostRunner.SERVER.baseUrl() + "page/event");
        marquee.put("is_open", true);
        // The marquee list goes into the login reply, so it is read when the player logs in below.
        HostRunner.SERVER.loginExtras.put("game_announce_config", Collections.singletonList(marquee));
        final Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");

        final View content = player.host.activity().findViewById(android.R.id.content);
        final String key = "xp_marquee_" + today + "_cycles";
        untilShown(content);
        MarqueeTextView text = Player.find(content, MarqueeTextView.class);
        text.performClick();
        assertEquals(View.GONE, root(text).getVisibility());
        // The count for today must be 1 after the first tap.
        assertEquals(1, SPUtil.getInstance().get(key, 0));
        Intent link = Host.nextStarted();
        assertEquals(HostRunner.SERVER.baseUrl() + "page/event", link.getDataString());

        // The test waits for the marquee to show again before each later tap.
        untilShown(content);
        // With no app on the device for the link, the tap only hides the marquee.
        shadowOf(Host.app()).checkActivities(true);
        text.performClick();
        shadowOf(Host.app()).checkActivities(false);
        assertEquals(View.GONE, root(text).getVisibility());

        untilShown(content);
        // The close icon is the third child of the text's parent.
        ImageView close = (ImageView) ((ViewGroup) text.getParent()).getChildAt(2);
        close.performClick();
        assertEquals(View.GONE, root(text).getVisibility());
        // The third hide brings today's count to 3, matching circle_times.
        assertEquals(3, SPUtil.getInstance().get(key, 0));
    }

    /**
     * The marquee's outer container sits two levels above the text, and its visibility tells
     * whether the marquee is on screen.
     */
    private static View root(View text) {
        return (View) text.getParent().getParent();
    }

    /**
     * Polls until a marquee text exists and its container is visible. Each cycle hides the
     * container, so the test must wait for the next cycle before acting.
     */
    private static void untilShown(final View content) {
        Host.until("the marquee", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MarqueeTextView text = Player.find(content, MarqueeTextView.class);
                return text != null && root(text).getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(Player.find(content, MarqueeTextView.class));
    }
}
