/*
 * Runs under HostRunner, whose application must be the SDK's application class. It checks the app
 * id, secret, channel, splash flag and policy flag that ParamUtil and SPUtil hold after start. It
 * then deletes xp_appid from the package's meta-data and reloads the config. A toast naming the
 * missing key must be the only outcome, and the secret must still load. Last, a new Player's first
 * login step must be the select-login dialog.
 */
package com.valtavo.msdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.XiPuSDKApplication;
import com.valtavo.msdk.custom.dialog.XiPuSelectLoginDialog;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The application start loads the manifest config; a missing app id is only told. */
@RunWith(HostRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartLoadsTheManifestConfigAndAMissingAppIdShowsTheToastOnly() throws Exception {
        assertTrue(Host.app() instanceof XiPuSDKApplication);
        assertEquals(HostRunner.APP_ID, ParamUtil.getAppID());
        assertEquals(HostRunner.APP_SECRET, ParamUtil.getAppsecret());
        assertEquals("example", ParamUtil.getChannel());
        assertTrue(ParamUtil.isUseSplash());
        assertTrue(SPUtil.isShowPolicy(Host.app()));

        // Editing the shadow package info changes what the next loadConfig reads from the manifest
        // meta-data.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName())
                .applicationInfo.metaData.remove("xp_appid");
        Thread.sleep(220);
        ParamUtil.loadConfig(Host.app());
        // Player.toast() gives the text of the toast that was shown; the expected text names the
        // missing xp_appid key.
        assertEquals("此信息未配置[游戏ID:xp_appid]时提示", Player.toast());
        // The secret keeps its value, so a missing app id does not stop the other keys from
        // loading.
        assertEquals(HostRunner.APP_SECRET, ParamUtil.getAppsecret());

        assertTrue(new Player().loginStep instanceof XiPuSelectLoginDialog);
    }
}
