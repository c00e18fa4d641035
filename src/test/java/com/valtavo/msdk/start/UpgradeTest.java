/*
 * Makes the first upgrade check fail. A background thread waits until the server has recorded that
 * request, then clears the failure and fills the upgrade answer with a title, description and
 * download url. Startup shows the network-failure dialog. Retrying fetches the filled answer and
 * shows the forced-upgrade dialog, and confirming opens the download url. The config is never
 * requested.
 */
package com.valtavo.msdk.start;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.custom.dialog.XiPuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A failed upgrade check offers a retry; a download URL forces the upgrade. */
@RunWith(HostRunner.class)
public class UpgradeTest {

    @Test
    public void failedCheckRetriesAndADownloadUrlShowsTheForcedUpgradeThatOpensIt() {
        // The failing path is set before the Host exists, so the very first check at startup
        // already fails.
        HostRunner.SERVER.failingPaths.add("app/upgrade");
        Host host = new Host();
        new Thread() {
            @Override
            public void run() {
                // The thread spins until the first check is recorded, so only that check fails and
                // the retry gets the filled answer.
                while (HostRunner.SERVER.requestsTo("app/upgrade").isEmpty()) {
                    Thread.yield();
                }
                HostRunner.SERVER.failingPaths.clear();
                HostRunner.SERVER.upgrade.put("title", "新版本");
                HostRunner.SERVER.upgrade.put("description", "请更新到新版本");
                HostRunner.SERVER.upgrade.put("downloadUrl", HostRunner.SERVER.baseUrl() + "page/game.apk");
            }
        }.start();
        // startUp returns the dialog shown at startup, here the retry offer.
        XiPuDialog retry = (XiPuDialog) host.startUp();
        assertNotNull(Host.withText(root(retry), Host.string("xp_network_failure")));

        press(retry, "xp_tautology");
        XiPuDialog upgrade = shown(XiPuDialog.class);
        assertNotNull(Host.withText(root(upgrade), "请更新到新版本"));
        // Two upgrade requests: the failed check and the retry.
        assertEquals(2, HostRunner.SERVER.requestsTo("app/upgrade").size());
        press(upgrade, "xp_confirm");
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HostRunner.SERVER.baseUrl() + "page/game.apk", view.getDataString());
        // No config request was made, so the forced upgrade holds startup at this point.
        assertEquals(0, HostRunner.SERVER.requestsTo("app/config").size());
    }
}
