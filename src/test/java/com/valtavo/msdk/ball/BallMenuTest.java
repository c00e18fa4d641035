/*
 * Follows the image ball after login. A tap opens its popup menu, and the first entry starts
 * BrowserActivity on that menu's URL. A drag to the right docks the ball at the right edge, and a
 * drag into the centre hides it. A shake from the accelerometer makes a new visible ball, and
 * hideBallMenu removes it. The touch and content helpers are reused by the other ball tests.
 */
package com.valtavo.msdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.TimeUnit;

/** The image ball opens its menu, docks after a drag, hides in the centre and comes back on a shake. */
@RunWith(HostRunner.class)
public class BallMenuTest {

    /**
     * Builds an event at the current uptime with the given action and point, dispatches it to the
     * view and recycles it. A tap is a DOWN and then an UP at the same point.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static View content(Player player) {
        return player.host.activity().findViewById(android.R.id.content);
    }

    @Test
    public void ballMenuOpensEntriesAndTheBallDocksHidesAndComesBackOnAShake() throws Exception {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added before the Player starts, so one exists when the shake
        // listener looks for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        // Idling 100 ms of looper time lets the ball get added after the login.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MenuBallImageView ball = Player.find(content(player), MenuBallImageView.class);

        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(ball.popupWindow.isShowing());
        Player.pressText(ball.popupWindow.getContentView(), ParamUtil.getMenuModelList().get(0).getMenu_name());
        Intent page = Host.nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(ParamUtil.getMenuModelList().get(0).getBase_url()));
        ball.popupWindow.dismiss();

        // The width and height come from the ball's grandparent, the area the ball moves in.
        int width = ((View) ball.getParent().getParent()).getWidth();
        int height = ((View) ball.getParent().getParent()).getHeight();
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.7f, 30);
        // Releasing at 70% of the width, right of centre, docks the ball on the right. For
        // example, width 1000 and a ball 60 wide give leftMargin 940.
        touch(ball, MotionEvent.ACTION_UP, width * 0.7f, 30);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        assertEquals(width - params.width, params.leftMargin);

        touch(ball, MotionEvent.ACTION_DOWN, width * 0.7f, 30);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2f, height / 2f);
        touch(ball, MotionEvent.ACTION_UP, width / 2f, height / 2f);
        // Releasing at the centre hides the ball's parent.
        assertEquals(View.GONE, ((View) ball.getParent()).getVisibility());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two readings 100 ms apart, first at rest and then 3000 on each axis, make the jump the
        // shake check reacts to.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3000, 3000, 3000}).build());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        MenuBallImageView back = Player.find(content(player), MenuBallImageView.class);
        // The shake adds a new ball instance rather than showing the hidden one again.
        assertNotSame(ball, back);
        assertEquals(View.VISIBLE, ((View) back.getParent()).getVisibility());

        // hideBallMenu takes the ball out of the view tree, not just out of sight.
        XiPuSDK.getInstance().hideBallMenu();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(Player.find(content(player), MenuBallImageView.class));
    }
}
