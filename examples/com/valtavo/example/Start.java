package com.valtavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The start: a game comes up under Robolectric with the server stand-in, and its player agrees to
 * the privacy policy, waits out the splash, grants the permissions and reaches the login step.
 * Prints what the SDK shows and which host callbacks fire.
 */
@RunWith(HostRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startUp() {
        System.out.println("[start] server stand-in at " + HostRunner.SERVER.baseUrl());
        Host host = new Host();

        ActivityController<PrivacyPolicyActivity> policy = host.open(PrivacyPolicyActivity.class);
        System.out.println("[sdk] PrivacyPolicyActivity: " + Host.texts(policy.get().getWindow().getDecorView()));
        Host.click(policy.get().getWindow().getDecorView(), Host.string("xp_rule_agree"));
        System.out.println("[user] agrees");

        ActivityController<WelcomeActivity> splash = host.open(WelcomeActivity.class);
        policy.pause().stop().destroy();
        System.out.println("[sdk] WelcomeActivity: splash logo");
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        host.close(splash);

        ActivityController<PermissionsActivity> permissions = host.open(PermissionsActivity.class);
        String[] asked = shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("[sdk] PermissionsActivity asks for " + String.join(", ", asked));
        shadowOf(Host.app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.get().onRequestPermissionsResult(shadowOf(permissions.get()).getLastRequestedPermission().requestCode, asked, granted);
        System.out.println("[user] grants them");
        host.close(permissions);

        Host.until("the login step", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.dialog() != null && Host.dialog().isShowing() && !(Host.dialog() instanceof XiPuLoadingProgressDialog);
            }
        });
        Dialog login = Host.dialog();
        System.out.println("[sdk] " + login.getClass().getSimpleName() + ": " + Host.texts(login.getWindow().getDecorView()));
        System.out.println("[host] events: " + host.activity().events);
    }
}
