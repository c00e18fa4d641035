package com.valtavo.msdk;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.server.XiPuServer;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The player of the example game, for the tests: starts it up and uses the SDK's screens. */
public class Player {
    public static final XiPuServer SERVER = HostRunner.SERVER;
    public final Host host = new Host();
    /** The dialog of the login step that start-up reached. */
    public final Dialog loginStep = host.startUp();

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static EditText field(View root, String hint) {
        if (root instanceof EditText && ((EditText) root).getHint() != null && hint.equals(((EditText) root).getHint().toString())) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the dialog's field whose hint is the string resource. */
    public static void type(Dialog dialog, String hintName, String text) {
        field(root(dialog), Host.string(hintName)).setText(text);
    }

    /** Presses what shows the string resource; waits out SOToastUtil's 200 ms so its toast shows. */
    public static void press(Dialog dialog, String textName) {
        pressText(root(dialog), Host.string(textName));
    }

    public static void pressText(View root, String text) {
        try {
            Thread.sleep(220);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Host.click(root, text);
    }

    /** The text of the last toast SOToastUtil showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : Host.texts(toast.getView());
    }

    public static void untilToast(final String text) {
        Host.until("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Waits until the server stand-in has had count requests to the path. */
    public static void untilRequests(final String path, final int count) {
        Host.until(count + " " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SERVER.requestsTo(path).size() >= count;
            }
        });
    }

    /** Waits for a dialog of the class to show, and returns it. */
    public static <D extends Dialog> D shown(final Class<D> cls) {
        Host.until(cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.showing(cls) != null;
            }
        });
        return Host.showing(cls);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** From the first-run dialog: one-key register with the generated account, up to its success dialog's confirm. */
    public String[] registerOneKey() {
        press(loginStep, "xp_register_onekey");
        Dialog register = shown(com.valtavo.msdk.custom.dialog.XiPuOneKeyRegisterDialog.class);
        final EditText username = field(root(register), Host.string("xp_hint_username"));
        Host.until("the generated account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return username.getText().length() > 0;
            }
        });
        String[] account = {username.getText().toString(), field(root(register), Host.string("xp_hint_password")).getText().toString()};
        press(register, "xp_protocol1");
        press(register, "xp_register_now");
        press(shown(com.valtavo.msdk.custom.dialog.XiPuRegisterSuccessDialog.class), "xp_space_confirm");
        return account;
    }

    /** Opens an account at the server, as another device of the player would have done. */
    public static void registerAtServer(String username, String password) {
        callServer("user/register?username=" + username + "&password=" + password);
    }

    /** Fails when a request to the path carried one of the params in its url, where logs keep it, rather than in its body. */
    public static void notInUrl(String path, String... params) {
        synchronized (SERVER.urls) {
            for (String url : SERVER.urls) {
                for (String param : params) {
                    org.junit.Assert.assertFalse(url, url.startsWith(path + "?") && url.replace('?', '&').contains("&" + param + "="));
                }
            }
        }
    }

    /** A request to the server stand-in from outside the SDK, such as another device's. */
    public static void callServer(String pathAndQuery) {
        try {
            new java.net.URL(SERVER.baseUrl() + pathAndQuery).openStream().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the first-run dialog to the account login dialog. */
    public com.valtavo.msdk.custom.dialog.XiPuLoginDialog accountLogin() {
        press(loginStep, "xp_other_login");
        return shown(com.valtavo.msdk.custom.dialog.XiPuLoginDialog.class);
    }

    /** Logs in through the login dialog with the account. */
    public void logIn(Dialog login, String username, String password) {
        submitLogin(login, username, password);
        untilEvent("onLoginSuccess");
    }

    /** Types the account into the login dialog and presses login. */
    public static void submitLogin(Dialog login, String username, String password) {
        type(login, "xp_hint_username", username);
        type(login, "xp_hint_password", password);
        press(login, "xp_login_but");
    }

    /** Logs out as the host does, and asks for the login again; returns the login dialog. */
    public com.valtavo.msdk.custom.dialog.XiPuLoginDialog logOutAndBack() {
        host.activity().events.clear();
        host.activity().container.doChannelLogout(null);
        untilEvent("onLogoutSuccess");
        host.activity().container.doChannelLogin(host.activity().loginCallback);
        return shown(com.valtavo.msdk.custom.dialog.XiPuLoginDialog.class);
    }

    /** Thrown instead of ending the JVM when the code under test ends the process. */
    public static class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit trapped; returns the exit status, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** The first view of the class under root; null when there is none. */
    public static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The image view under root that shows the mipmap; null when there is none. */
    public static android.widget.ImageView icon(View root, String mipmap) {
        int id = Host.app().getResources().getIdentifier(mipmap, "mipmap", Host.app().getPackageName());
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
                && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == id) {
            return (android.widget.ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.ImageView found = icon(((ViewGroup) root).getChildAt(i), mipmap);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web view of the page. */
    public static android.webkit.WebView web(android.app.Activity page) {
        return find(page.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    /** The page's web view follows a link, as when the user taps it. */
    public static void follow(android.app.Activity page, String url) {
        android.webkit.WebView web = web(page);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    public void untilEvent(String prefix) {
        untilEvent(host.activity(), prefix);
    }

    /** Waits until the game activity's host callbacks got an event that starts with the prefix. */
    public static void untilEvent(final com.valtavo.example.GameActivity game, final String prefix) {
        Host.until("host event " + prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String event : game.events) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
