package com.valtavo.msdk.exit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuRedNavigateDialog;
import com.valtavo.msdk.custom.view.MenuRedBagBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J30: the container forwards the game's lifecycle: no heartbeat while stopped, results reach the ball's web panel, destroy tears down. */
@RunWith(HostRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleCallsReachTheSdkAndDestroyTearsItDown() throws Exception {
        HostRunner.SERVER.config.put("open_red_packet", true);
        HostRunner.SERVER.config.put("status_interval", 1);
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        View content = player.host.activity().findViewById(android.R.id.content);

        player.host.game.pause().stop();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        int beats = HostRunner.SERVER.requestsTo("heartbeat").size();
        Thread.sleep(2500);
        assertEquals("no heartbeat while the game is stopped", beats, HostRunner.SERVER.requestsTo("heartbeat").size());
        player.host.game.restart().start().resume();
        ShadowLooper.idleMainLooper();
        Player.untilRequests("heartbeat", beats + 1);
        assertTrue((player.host.activity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        player.host.game.newIntent(new Intent());

        MenuRedBagBallView ball = Player.find(content, MenuRedBagBallView.class);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
        ball.dispatchTouchEvent(down);
        ball.dispatchTouchEvent(up);
        XiPuRedNavigateDialog panel = Player.shown(XiPuRedNavigateDialog.class);
        WebView web = Player.find(Player.root(panel), WebView.class);
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(player.host.activity()).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/images/2");
        shadowOf(player.host.activity()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        player.host.game.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(Player.find(content, MenuRedBagBallView.class));
    }
}
