/*
 * Clicks disagree on the privacy page inside Player.exitStatusOf, which runs the click and returns
 * the status the process tried to exit with. The test expects status 0, and both the policy page
 * and the host activity must be finishing.
 */
package com.valtavo.msdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Disagreeing to the privacy policy closes every activity and ends the process. */
@RunWith(HostRunner.class)
public class PolicyDisagreeTest {

    @Test
    public void disagreeFinishesEveryActivityAndExits() {
        Host host = new Host();
        ActivityController<PrivacyPolicyActivity> policy = host.open(PrivacyPolicyActivity.class);
        // Held in a final local so that the anonymous Runnable can capture it.
        final View page = policy.get().getWindow().getDecorView();
        // The exit status comes back as an Integer and is compared with a boxed 0.
        assertEquals(Integer.valueOf(0), Player.exitStatusOf(new Runnable() {
            @Override
            public void run() {
                Host.click(page, Host.string("xp_rule_no_agree"));
            }
        }));
        assertTrue(policy.get().isFinishing());
        assertTrue(host.activity().isFinishing());
    }
}
