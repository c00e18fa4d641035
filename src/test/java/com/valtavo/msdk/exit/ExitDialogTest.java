/*
 * Drives a logged-in player through the exit flow twice. First the back key opens the exit dialog,
 * and cancel must close it while the activity keeps running. Then the host's own exit call opens a
 * new dialog, and its confirm must end with exit status 0 and a finishing activity.
 */
package com.valtavo.msdk.exit;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Back and the host's exit show the exit dialog; cancel closes it, confirm ends the game. */
@RunWith(HostRunner.class)
public class ExitDialogTest {

    @Test
    public void backShowsTheExitDialogCancelKeepsPlayingAndConfirmExits() {
        final Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");

        player.host.activity().onBackPressed();
        XiPuExitDialog exit = shown(XiPuExitDialog.class);
        press(exit, "xp_delete_cancel");
        assertFalse(exit.isShowing());
        assertFalse(player.host.activity().isFinishing());

        // The first dialog is already dismissed, so the container's exit call has to open a second
        // one, looked up again below.
        player.host.activity().container.doChannelAppExit(null);
        final XiPuExitDialog again = shown(XiPuExitDialog.class);
        // The confirm press runs inside exitStatusOf, and the status it returns must equal 0.
        assertEquals(Integer.valueOf(0), Player.exitStatusOf(new Runnable() {
            @Override
            public void run() {
                press(again, "xp_delete_confirm");
            }
        }));
        assertTrue(player.host.activity().isFinishing());
    }
}
