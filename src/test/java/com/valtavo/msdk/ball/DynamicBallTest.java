/*
 * Puts a ball_config into the fake server's config, so that after login the dynamic ball shows
 * instead of the image ball. It then taps the ball and checks that the navigate dialog's WebView
 * loads open_Url with a query string added. The image helper builds one image entry that points at
 * the fake server.
 */
package com.valtavo.msdk.ball;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuNavigateDialog;
import com.valtavo.msdk.custom.view.MenuBallDynamicView;
import com.valtavo.msdk.custom.view.MenuBallImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** With ball_config open the ball is the dynamic one, whose tap opens the web panel on open_Url. */
@RunWith(HostRunner.class)
public class DynamicBallTest {

    /**
     * Each entry holds a URL under the server's img path and a 60 by 60 size. For example, the
     * name fold gives baseUrl + img/fold.png.
     */
    private static Map<String, Object> image(String name) {
        Map<String, Object> image = new HashMap<>();
        image.put("url", HostRunner.SERVER.baseUrl() + "img/" + name + ".png");
        image.put("width", 60);
        image.put("height", 60);
        return image;
    }

    @Test
    public void openBallConfigShowsTheDynamicBallWhoseTapOpensThePanel() {
        Map<String, Object> images = new HashMap<>();
        images.put("unfold", image("unfold"));
        images.put("fold", image("fold"));
        Map<String, Object> ball = new HashMap<>();
        ball.put("isOpen", true);
        ball.put("open_Url", HostRunner.SERVER.baseUrl() + "page/panel");
        ball.put("webview_scale", 0.8);
        ball.put("images", images);
        // The config is set before the Player starts, so it is read when the player logs in.
        HostRunner.SERVER.config.put("ball_config", ball);
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");

        MenuBallDynamicView view = Player.find(BallMenuTest.content(player), MenuBallDynamicView.class);
        // No image ball is added when the dynamic one is shown.
        assertNull(Player.find(BallMenuTest.content(player), MenuBallImageView.class));
        BallMenuTest.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        BallMenuTest.touch(view, MotionEvent.ACTION_UP, 5, 5);
        XiPuNavigateDialog panel = Player.shown(XiPuNavigateDialog.class);
        String url = shadowOf(Player.find(Player.root(panel), WebView.class)).getLastLoadedUrl();
        // Query parameters follow the question mark, so only the prefix is checked.
        assertTrue(url.startsWith(HostRunner.SERVER.baseUrl() + "page/panel?"));

        // The game ends before the ball's 3 s hide comes due; the removed ball does not wake.
        player.host.game.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
