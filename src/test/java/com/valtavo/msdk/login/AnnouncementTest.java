/*
 * Logs in three times, with notification types txt, img and html in the login reply. Each type
 * shows its own dialog: text with the notice content, image with a visible close button, web with
 * the notice page loaded. Only dismissing the dialog lets onLoginSuccess reach the host. For the
 * text notice, confirming also starts a view of the notice's url.
 */
package com.valtavo.msdk.login;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuAnnouncementDialog;
import com.valtavo.msdk.custom.dialog.XiPuImageNotifyDialog;
import com.valtavo.msdk.custom.dialog.XiPuWebNotifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

/** The login notice shows as text, image or web page; closing it completes the login. */
@RunWith(HostRunner.class)
public class AnnouncementTest {

    /**
     * Builds the notification map the test server adds to the login reply. Every field is filled
     * for every type, only type varies, and can_close is always "1".
     */
    private static Map<String, Object> notice(String type) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("type", type);
        notice.put("title", "公告");
        notice.put("content", "今晚停服维护");
        notice.put("image", HostRunner.SERVER.baseUrl() + "img/notice.png");
        notice.put("url", HostRunner.SERVER.baseUrl() + "page/notice");
        notice.put("width", "300");
        notice.put("height", "200");
        notice.put("can_close", "1");
        return notice;
    }

    @Test
    public void eachKindOfNoticeShowsAndClosingItCompletesTheLogin() {
        HostRunner.SERVER.loginExtras.put("notification", notice("txt"));
        Player player = new Player();
        String[] account = player.registerOneKey();
        XiPuAnnouncementDialog text = shown(XiPuAnnouncementDialog.class);
        assertNotNull(Host.withText(root(text), "今晚停服维护"));
        press(text, "xp_confirm");
        player.untilEvent("onLoginSuccess");
        // Confirming the text notice must start an intent whose data is the notice's url.
        Intent browser = Host.nextStarted();
        assertEquals(HostRunner.SERVER.baseUrl() + "page/notice", browser.getDataString());

        // The next type goes into the login extras before logging out, because it is read from the
        // following login reply.
        HostRunner.SERVER.loginExtras.put("notification", notice("img"));
        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        XiPuImageNotifyDialog image = shown(XiPuImageNotifyDialog.class);
        ImageButton close = Player.find(root(image), ImageButton.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        player.untilEvent("onLoginSuccess");

        HostRunner.SERVER.loginExtras.put("notification", notice("html"));
        Player.submitLogin(player.logOutAndBack(), account[0], account[1]);
        XiPuWebNotifyDialog web = shown(XiPuWebNotifyDialog.class);
        // The web dialog loads the notice url with a query string appended, so only the prefix is
        // compared.
        assertTrue(shadowOf(Player.find(root(web), WebView.class)).getLastLoadedUrl().startsWith(HostRunner.SERVER.baseUrl() + "page/notice?"));
        Player.find(root(web), ImageButton.class).performClick();
        player.untilEvent("onLoginSuccess");
    }
}
