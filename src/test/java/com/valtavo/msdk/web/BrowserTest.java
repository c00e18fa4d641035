/*
 * Logs in by one key so user-center pages carry the access token, then opens BrowserActivity on
 * several urls. An apk url is handed to the system at once. kwsdk links open outside pages, close
 * the page, or switch account. The file chooser returns the picked uri. Saving an image shows a
 * hint while storage is denied and downloads once it is granted. Each page's SSL warning answers
 * that page's own handler.
 */
package com.valtavo.msdk.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-app browser hands apk and jump links out, obeys kwsdk links, returns chosen files and saves images only with storage granted, answers each page's SSL warning. */
@RunWith(HostRunner.class)
public class BrowserTest {

    /**
     * setup() takes the activity through create, start and resume, so its page has been loaded by
     * the time it returns.
     */
    private static ActivityController<BrowserActivity> browse(String url) {
        Intent intent = new Intent(Host.app(), BrowserActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
    }

    /**
     * The handler records "page proceed" or "page cancel" in one shared list, so the order of
     * answers across two pages can be checked.
     */
    private static SslErrorHandler answering(final String page, final List<String> answers) {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add(page + " proceed");
            }

            @Override
            public void cancel() {
                answers.add(page + " cancel");
            }
        };
    }

    @Test
    public void linksFilesAndImageSavingGoWhereTheyShould() {
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        String base = HostRunner.SERVER.baseUrl();

        // An apk url is not shown: the activity finishes at once and the next started intent is a
        // VIEW.
        ActivityController<BrowserActivity> apk = browse(base + "page/game.apk");
        assertTrue(apk.get().isFinishing());
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());

        ActivityController<BrowserActivity> page = browse(base + "page/usercenter");
        // The user-center url is loaded with the logged-in access token added as a parameter.
        assertTrue(shadowOf(Player.web(page.get())).getLastLoadedUrl().contains("accesstoken=" + ParamUtil.getAccessToken()));
        // Uri.encode escapes the target url so that it stays one value of the url parameter.
        Player.follow(page.get(), "kwsdk://jump_url?url=" + Uri.encode(base + "page/outside"));
        assertEquals(base + "page/outside", Host.nextStarted().getDataString());
        // A link that no app on the device opens leaves the page as it is.
        shadowOf(Host.app()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, so this passes only if the page handles that case; it is switched
        // off again so later intents are only recorded.
        Player.follow(page.get(), "kwsdk://jump_url?url=" + Uri.encode("market://details?id=game"));
        shadowOf(Host.app()).checkActivities(false);

        // A one-element array lets the anonymous callback store the chosen uris.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(Player.web(page.get())).getWebChromeClient().onShowFileChooser(Player.web(page.get()), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser is started for a result; the result sent back below carries the data uri the
        // page passes to the callback.
        Intent chooser = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(page.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // One returned uri gives a one-element array.
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // Storage is denied first, so the first save attempt must stop at the hint dialog.
        shadowOf(Host.app()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(Player.web(page.get())).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "img/a.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(page.get());
        Player.web(page.get()).createContextMenu(menu);
        // The context menu built for an image hit is run by the id of its item, 1.
        menu.performIdentifierAction(1, 0);
        assertNotNull(Host.withText(Player.root(Player.shown(XiPuDialog.class)), Host.string("xp_pic_save_hint")));
        shadowOf(Host.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The same item, now with storage granted, ends in the success toast.
        menu.performIdentifierAction(1, 0);
        Player.untilToast(Host.string("xp_success_save"));
        // One DownloadManager request in total, so the denied attempt queued none.
        assertEquals(1, shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        List<String> answers = new ArrayList<>();
        // A null SslError is passed; the page must still show its warning dialog.
        shadowOf(Player.web(page.get())).getWebViewClient().onReceivedSslError(Player.web(page.get()), answering("first", answers), null);
        XiPuDialog warning = Player.shown(XiPuDialog.class);
        assertNotNull(Host.withText(Player.root(warning), Host.string("xp_notification_error_ssl_cert_invalid")));
        // The first page is refused; the second page, opened next, is accepted.
        Player.press(warning, "xp_no");
        ActivityController<BrowserActivity> other = browse(base + "page/outside");
        shadowOf(Player.web(other.get())).getWebViewClient().onReceivedSslError(Player.web(other.get()), answering("second", answers), null);
        Player.press(Player.shown(XiPuDialog.class), "xp_yes");
        // The list order shows each handler got only its own page's answer.
        assertEquals(Arrays.asList("first cancel", "second proceed"), answers);

        Player.follow(page.get(), "kwsdk://close_window");
        assertTrue(page.get().isFinishing());

        ActivityController<BrowserActivity> center = browse(base + "page/usercenter");
        Player.follow(center.get(), "kwsdk://switch_account");
        player.untilEvent("onLogoutSuccess");
        assertTrue(center.get().isFinishing());
    }
}
