/*
 * Follows the order the permissions page needs: agree to the policy, let the splash run out, close
 * it, then open PermissionsActivity. The page's permission request is answered twice with every
 * permission denied. With a rationale to show, the page shows a help dialog. With none, the
 * settings dialog appears instead. Pressing its skip button stores xp_jump_permissions and
 * finishes the page. Once the page is closed, the select-login dialog is showing.
 */
package com.valtavo.msdk.start;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuSelectLoginDialog;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The permissions page asks, explains a denial, sends a final denial to settings, and can be skipped. */
@RunWith(HostRunner.class)
public class PermissionsTest {

    @Test
    public void denialShowsHelpNeverAskShowsSettingsAndSkipIsRemembered() {
        Host host = new Host();
        ActivityController<PrivacyPolicyActivity> policy = host.open(PrivacyPolicyActivity.class);
        Host.click(policy.get().getWindow().getDecorView(), Host.string("xp_rule_agree"));
        ActivityController<WelcomeActivity> splash = host.open(WelcomeActivity.class);
        // The splash lasts three seconds (see PolicyAndSplashTest), so idling the main looper for
        // 3 s lets it finish before it is closed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        host.close(splash);

        ActivityController<PermissionsActivity> permissions = host.open(PermissionsActivity.class);
        // Robolectric records the requestPermissions call the activity made while it was being set
        // up; its codes and names are reused below.
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        // One PERMISSION_DENIED per requested permission, so the result array matches the
        // request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Only the first requested permission gets a rationale flag, and the page's choice of
        // dialog depends on that flag.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        // The result is delivered by hand, because the shadow only records the request.
        permissions.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        XiPuDialog help = shown(XiPuDialog.class);
        assertNotNull(Host.withText(root(help), Host.string("xp_help")));
        // Dismissing the help dialog first means the next shown() lookup finds the dialog raised
        // by the second denial.
        help.dismiss();

        // A denial with no rationale to show is Android's sign that the user chose not to be asked
        // again.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], false);
        permissions.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        XiPuDialog settings = shown(XiPuDialog.class);
        assertNotNull(Host.withText(root(settings), Host.string("xp_permission_to_setting")));

        // Pressing the dialog's xp_bind_jump button takes the skip path rather than opening the
        // settings.
        press(settings, "xp_bind_jump");
        assertEquals(Boolean.TRUE, SPUtil.getInstance().get("xp_jump_permissions", false));
        assertTrue(permissions.get().isFinishing());
        // Closing the finished page lets the host move on to the login step checked next.
        host.close(permissions);
        assertTrue(Host.shownDialog() instanceof XiPuSelectLoginDialog);
    }

}
