/*
 * Takes one activity through pause, stop, restart, resume, a new intent and destroy, checking what
 * the SDK does at each stage. With a one-second status interval, the heartbeat count must hold
 * still while the game is stopped and grow after resume. A file chooser opened in the ball's web
 * panel must receive the activity result, and destroy must remove the ball. A second Host activity
 * then logs out, logs in, submits role data and opens the ball panel. Its login dialog and panel
 * must be bound to the new activity, not the destroyed one.
 */
package com.valtavo.msdk.exit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The container forwards the game's lifecycle: no heartbeat while stopped, results reach the ball's web panel, destroy tears down, a new activity starts afresh. */
@RunWith(HostRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleCallsReachTheSdkAndDestroyTearsItDown() throws Exception {
        // open_red_packet is set so a red-bag ball exists for the panel check. A status_interval
        // of 1 is short enough that beats would land inside the 2.5 s wait below.
        HostRunner.SERVER.config.put("open_red_packet", true);
        HostRunner.SERVER.config.put("status_interval", 1);
        Player.registerAtServer("player01", "right-pass");
        Player player = new Player();
        player.logIn(player.accountLogin(), "player01", "right-pass");
        View content = player.host.activity().findViewById(android.R.id.content);

        player.host.game.pause().stop();
        ShadowLooper.idleMainLooper();
        // The first sleep lets any beat already under way arrive before the baseline count is
        // taken. The second wait then measures only beats sent while the game is stopped.
        Thread.sleep(1500);
        int beats = HostRunner.SERVER.requestsTo("heartbeat").size();
        Thread.sleep(2500);
        assertEquals("no heartbeat while the game is stopped", beats, HostRunner.SERVER.requestsTo("heartbeat").size());
        player.host.game.restart().start().resume();
        ShadowLooper.idleMainLooper();
        // After restart and resume, the count must pass the stopped baseline by at least one.
        Player.untilRequests("heartbeat", beats + 1);
        // Resume must also leave the hide-navigation flag set on the decor view's system UI
        // visibility.
        assertTrue((player.host.activity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        player.host.game.newIntent(new Intent());

        MenuRedBagBallView ball = Player.find(content, MenuRedBagBallView.class);
        // A down and an up at the same point and time make a tap, which opens the ball's
        // navigation panel. The same two events are reused for the second activity's ball.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
        ball.dispatchTouchEvent(down);
        ball.dispatchTouchEvent(up);
        XiPuRedNavigateDialog panel = Player.shown(XiPuRedNavigateDialog.class);
        WebView web = Player.find(Player.root(panel), WebView.class);
        // A one-slot holder, because the anonymous callback cannot assign a captured local but can
        // write into a final array.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser must have been started for a result from the host activity. Sending
        // RESULT_OK back with one content URI must reach the callback as a one-element array.
        ShadowActivity.IntentForResult chooser = shadowOf(player.host.activity()).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/images/2");
        shadowOf(player.host.activity()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // Destroy must take the ball out of the old content view, which stays referenced here.
        player.host.game.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(Player.find(content, MenuRedBagBallView.class));

        // The game starts again in a new activity; the SDK's login, reports and ball follow it.
        Host again = new Host();
        // A new Host builds a second activity, and the SDK must finish initialising against it
        // before logout and login are called on its container.
        Player.untilEvent(again.activity(), "onInitSuccess");
        again.activity().container.doChannelLogout(null);
        Player.untilEvent(again.activity(), "onLogoutSuccess");
        again.activity().container.doChannelLogin(again.activity().loginCallback);
        XiPuLoginDialog login = Player.shown(XiPuLoginDialog.class);
        // The dialog's context is a ContextWrapper, and its base must be the new activity.
        assertSame(again.activity(), ((ContextWrapper) login.getContext()).getBaseContext());
        Player.submitLogin(login, "player01", "right-pass");
        Player.untilEvent(again.activity(), "onLoginSuccess");
        again.activity().container.doChannelSubmitGameData(
                new JuHeGameData("s1", "一区", "r100", "勇者", "10", "3", "500"), JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        // The role-login report must reach the server from the new activity as well.
        Player.untilRequests("user/role_login", 1);
        ball = Player.find(again.activity().findViewById(android.R.id.content), MenuRedBagBallView.class);
        ball.dispatchTouchEvent(down);
        ball.dispatchTouchEvent(up);
        panel = Player.shown(XiPuRedNavigateDialog.class);
        // The panel opened from the new ball must also wrap the new activity.
        assertSame(again.activity(), ((ContextWrapper) panel.getContext()).getBaseContext());
    }
}
