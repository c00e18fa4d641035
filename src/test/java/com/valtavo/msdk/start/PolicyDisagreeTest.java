package com.valtavo.msdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/** J2: disagreeing to the privacy policy closes every activity and ends the process. */
@RunWith(HostRunner.class)
public class PolicyDisagreeTest {

    static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeFinishesEveryActivityAndExits() {
        Host host = new Host();
        ActivityController<PrivacyPolicyActivity> policy = host.open(PrivacyPolicyActivity.class);
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Host.click(policy.get().getWindow().getDecorView(), Host.string("xp_rule_no_agree"));
            throw new AssertionError("the process was not ended");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(policy.get().isFinishing());
        assertTrue(host.activity().isFinishing());
    }
}
