/*
 * Opens the privacy page and checks its title text and the policy url, which comes from the server
 * config. It then agrees and checks that the agreement is stored and the page finishes. Next it
 * opens the splash, checks its logo image, and bounds the splash's delay by idling the main
 * looper. The first idle is just short of 3 s and the second passes it.
 */
package com.valtavo.msdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.ui.PrivacyPolicyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The privacy policy page, its agreement remembered, then the 3 s splash. */
@RunWith(HostRunner.class)
public class PolicyAndSplashTest {

    @Test
    public void policyPageShowsTheServerPageAgreeIsStoredAndTheSplashLastsThreeSeconds() {
        Host host = new Host();
        ActivityController<PrivacyPolicyActivity> policy = host.open(PrivacyPolicyActivity.class);
        assertNotNull(Host.withText(policy.get().getWindow().getDecorView(), "隐私政策"));
        assertEquals(HostRunner.SERVER.baseUrl() + "page/policy", ParamUtil.getPolicyModel().getUrl());

        Host.click(policy.get().getWindow().getDecorView(), Host.string("xp_rule_agree"));
        // isShowPolicy turning false is how the stored agreement shows; the policy page is not due
        // again.
        assertFalse(SPUtil.isShowPolicy(Host.app()));
        assertTrue(policy.get().isFinishing());

        ActivityController<WelcomeActivity> splash = host.open(WelcomeActivity.class);
        // The view id and the image resource are both looked up by name with getIdentifier in the
        // app's package.
        ImageView logo = (ImageView) splash.get().findViewById(Host.app().getResources()
                .getIdentifier("xp_layout_welcome_logo", "id", Host.app().getPackageName()));
        assertEquals(Host.app().getResources().getIdentifier("xp_welcome", "mipmap", Host.app().getPackageName()),
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        // After 2900 ms the splash is still open; another 200 ms makes 3100 ms and it is
        // finishing, so its delay lies above 2.9 s and at most 3.1 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(splash.get().isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
        // The splash records that it has ended, and ParamUtil reports it.
        assertTrue(ParamUtil.isUserSplashDestroy());
    }
}
