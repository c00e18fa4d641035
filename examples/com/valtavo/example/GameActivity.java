/*
 * Hosts the aggregate SDK's container inside a game activity and forwards its lifecycle and result
 * calls to that container. In onCreate it registers itself with JuHeSdk, creates the container,
 * starts channel init and then channel login. Init, login and pay results all pass through event,
 * which appends them to events and prints them. For the teardown callbacks (pause, stop, destroy)
 * the container is told before super runs; for the others super runs first.
 */
package com.valtavo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.JuHeSdkContainer_XiPu;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHePayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a game activity that creates the XiPu container and forwards to it what the
 * aggregate host forwards. What the host callbacks receive is printed and kept in {@link #events}.
 */
public class GameActivity extends Activity {
    /**
     * One container per activity, created with the activity; every lifecycle call below goes to
     * this same instance.
     */
    public final JuHeSdkContainer_XiPu container = new JuHeSdkContainer_XiPu();
    /**
     * Grows in the order callbacks fire and is never cleared, so it holds the whole run.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Passed to doChannelLogin in onCreate; both outcomes only record an event.
     */
    public final OnChannelLoginCallback loginCallback = new OnChannelLoginCallback() {
        @Override
        public void onLoginSuccess(ChannelUserInfo userInfo) {
            event("onLoginSuccess " + userInfo);
        }

        @Override
        public void onLogoutSuccess(String msg) {
            event("onLogoutSuccess " + msg);
        }
    };

    /**
     * Shared by every pay call, so results of separate payments land in events without an order id
     * to tell them apart.
     */
    public final OnPayCallBack payCallback = new OnPayCallBack() {
        @Override
        public void onPaySuccess(String msg) {
            event("onPaySuccess " + msg);
        }

        @Override
        public void onPayFailed(String code, String msg, String extra) {
            // Only the code is recorded; msg and extra are dropped.
            event("onPayFailed " + code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with JuHeSdk before the container sees onCreate, so that step
        // comes first.
        JuHeSdk.getInstance().setCurrentActivity(this);
        container.onCreate(this);
        container.doChannelInit(this, new OnInitCallBack() {
            @Override
            public void onInitSuccess(Object result) {
                event("onInitSuccess");
            }
        });
        // Login is requested straight after the init call, without waiting for onInitSuccess.
        container.doChannelLogin(loginCallback);
    }

    /**
     * Hands the order to the container; the result arrives later through payCallback.
     */
    public void pay(JuHePayInfo payInfo) {
        container.doChannelPay(payInfo, payCallback);
    }

    private void event(String event) {
        events.add(event);
        System.out.println("[host] " + event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        container.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        container.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onResume(this);
    }

    @Override
    protected void onPause() {
        // The container is paused before the activity's own onPause.
        container.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        container.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        container.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        container.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        container.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so the platform's default back handling (finishing the activity) never
     * runs here; the container alone handles the press.
     */
    @Override
    public void onBackPressed() {
        container.onBackPressed(this);
    }
}
