/*
 * Configures the game-outer view at the fake server, logs in and waits for the view, which the
 * config's interval delays. Tapping the view opens BrowserActivity as a mini game task and removes
 * the view. Confirming the mini game's end dialog finishes that page.
 */
package com.valtavo.msdk.ball;

import static com.valtavo.msdk.Player.press;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuMiniGameDialog;
import com.valtavo.msdk.custom.view.MenuGameView;
import com.valtavo.msdk.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The game-outer view shows after its interval; its mini game counts down to its end dialog. */
@RunWith(HostRunner.class)
public class GameOuterViewTest {

    @Test
    public void gameViewShowsAfterItsIntervalAndItsMiniGameEndsInTheDialog() {
        Map<String, Object> game = new HashMap<>();
        game.put("width", 60);
        game.put("height", 60);
        game.put("image", HostRunner.SERVER.baseUrl() + "img/game.png");
        game.put("open_url", HostRunner.SERVER.baseUrl() + "page/minigame");
        game.put("orientation", "portrait");
        game.put("interval", 2);
        game.put("duration", 30);
        game.put("close_time", 2);
        HostRunner.SERVER.config.put("game_outer_config", game);
        final Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        // The login time is taken so the delay before the view shows can be measured.
        final long login = System.currentTimeMillis();
        assertNull(Player.find(BallMenuTest.content(player), MenuGameView.class));

        // Host.until waits until the view has been added to the content view.
        Host.until("the game view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Player.find(BallMenuTest.content(player), MenuGameView.class) != null;
            }
        });
        // At least 900 ms of wall-clock time must pass between login and the view showing.
        assertTrue(System.currentTimeMillis() - login >= 900);
        View view = Player.find(BallMenuTest.content(player), MenuGameView.class);
        BallMenuTest.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        BallMenuTest.touch(view, MotionEvent.ACTION_UP, 5, 5);
        // The started BrowserActivity is opened through the host so its intent can be read. Its
        // mini_game_task extra must be true.
        ActivityController<BrowserActivity> page = player.host.open(BrowserActivity.class);
        assertTrue(page.get().getIntent().getBooleanExtra("mini_game_task", false));
        assertNull(Player.find(BallMenuTest.content(player), MenuGameView.class));

        // Confirming the end dialog finishes the browser page.
        press(Player.shown(XiPuMiniGameDialog.class), "xp_mini_game_confirm");
        assertTrue(page.get().isFinishing());

        // The game ends before the ball's 3 s hide comes due; the removed ball does not wake.
        player.host.game.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
