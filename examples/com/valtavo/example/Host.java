package com.valtavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.msdk.custom.dialog.XiPuLoadingProgressDialog;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device and the user around the game: runs the main looper while the SDK talks to the
 * server, opens the activities the SDK starts (pausing the game meanwhile) and presses what a
 * user presses.
 */
public class Host {
    public final ActivityController<GameActivity> game;

    public Host() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * The player agrees to the privacy policy, waits out the splash and grants the permissions;
     * returns the dialog of the login step. Prints what the SDK shows.
     */
    public Dialog startUp() {
        ActivityController<PrivacyPolicyActivity> policy = open(PrivacyPolicyActivity.class);
        System.out.println("[sdk] PrivacyPolicyActivity: " + texts(policy.get().getWindow().getDecorView()));
        click(policy.get().getWindow().getDecorView(), string("xp_rule_agree"));
        System.out.println("[user] agrees");

        ActivityController<WelcomeActivity> splash = open(WelcomeActivity.class);
        policy.pause().stop().destroy();
        System.out.println("[sdk] WelcomeActivity: splash logo");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        close(splash);

        ActivityController<PermissionsActivity> permissions = open(PermissionsActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        System.out.println("[sdk] PermissionsActivity asks for " + String.join(", ", request.requestedPermissions));
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        System.out.println("[user] grants them");
        close(permissions);

        Dialog login = shownDialog();
        System.out.println("[sdk] " + login.getClass().getSimpleName() + ": " + texts(login.getWindow().getDecorView()));
        return login;
    }

    /** Waits for a dialog other than the progress spinner to show, and returns the latest such. */
    public static Dialog shownDialog() {
        until("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(Dialog.class) != null;
            }
        });
        return showing(Dialog.class);
    }

    /** The latest shown dialog of the class that still shows, the progress spinner aside; null when none. */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog> D showing(Class<D> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (cls.isInstance(dialog) && dialog.isShowing() && !(dialog instanceof XiPuLoadingProgressDialog)) {
                return (D) dialog;
            }
        }
        return null;
    }

    public GameActivity activity() {
        return game.get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String string(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    /** Runs the main looper, with real time passing for the server's answers, until the condition holds. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the SDK started, which must be of the class; null when none was started. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the SDK to start an activity of the class and opens it over the paused game. */
    public <A extends Activity> ActivityController<A> open(final Class<A> cls) {
        final Intent[] intent = new Intent[1];
        until(cls.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted();
                if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    intent[0] = next;
                }
                return intent[0] != null;
            }
        });
        game.pause().stop();
        return Robolectric.buildActivity(cls, intent[0]).setup();
    }

    /** Closes an activity the SDK finished and brings the game back. */
    public void close(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        game.restart().start().resume();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view under root whose text is the text; null when there is none. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.trim().equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest of its parents that takes clicks. */
    public static void click(View root, String text) {
        TextView view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under root, joined with " | ". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof TextView) {
            CharSequence text = ((TextView) root).getText();
            if (text.length() > 0) {
                sb.append(text);
            }
            CharSequence hint = ((TextView) root).getHint();
            if (hint != null && hint.length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append('[').append(hint).append(']');
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    sb.append(sb.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return sb.toString();
    }
}
