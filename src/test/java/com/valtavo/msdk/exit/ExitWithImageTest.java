/*
 * Checks that a quit_config entry in the server config replaces the plain exit dialog with the
 * image one when back is pressed. The config's image and page URLs point at the test server. The
 * test waits until the rounded image holds a bitmap and counts the downloads of that picture.
 * Pressing the quit button must end with exit status 0.
 */
package com.valtavo.msdk.exit;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuExitDialog;
import com.valtavo.msdk.custom.dialog.XiPuWithImageDialog;
import com.valtavo.msdk.custom.view.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** With a quit_config the exit dialog is the one with the config's image. */
@RunWith(HostRunner.class)
public class ExitWithImageTest {

    @Test
    public void quitConfigShowsTheImageExitDialogWhoseConfirmExits() {
        Map<String, Object> quit = new HashMap<>();
        quit.put("image", HostRunner.SERVER.baseUrl() + "img/quit.png");
        quit.put("url", HostRunner.SERVER.baseUrl() + "page/event");
        // The entry goes into the server config before the Player is built and logs in.
        HostRunner.SERVER.config.put("quit_config", quit);
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");

        player.host.activity().onBackPressed();
        final XiPuWithImageDialog exit = shown(XiPuWithImageDialog.class);
        // Only the image variant may be on screen; a plain exit dialog showing as well would fail
        // here.
        assertNull(Host.showing(XiPuExitDialog.class));
        final RoundedImageView image = Player.find(root(exit), RoundedImageView.class);
        // The picture arrives asynchronously, so the test polls until the drawable is a
        // BitmapDrawable before it counts requests.
        Host.until("the quit picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        // Exactly one request for the picture: it was fetched once and not again.
        assertEquals(1, HostRunner.SERVER.requestsTo("img/quit.png").size());
        // The dialog must also offer the continue-game text alongside the quit button.
        assertNotNull(Host.withText(root(exit), Host.string("xp_continue_game")));
        assertEquals(Integer.valueOf(0), Player.exitStatusOf(new Runnable() {
            @Override
            public void run() {
                press(exit, "xp_quit_game");
            }
        }));
    }
}
