/*
 * Opens the developer panel by tapping the login title five times, then copies the app id row to
 * the clipboard. It then follows the agreement and policy links from the phone register dialog.
 * Each web page must load the URL given in the server config. lastUrl reads a page WebView's last
 * loaded URL through its Robolectric shadow.
 */
package com.valtavo.msdk.account;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.root;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;
import com.valtavo.msdk.custom.dialog.XiPuRegisterDialog;
import com.valtavo.msdk.custom.dialog.XiPuRuleDialog;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The agreement and policy pages, and the developer panel. */
@RunWith(HostRunner.class)
public class RulePagesAndDeveloperPanelTest {

    @Test
    public void agreementAndPolicyLinksOpenTheConfigPagesAndFiveTitleTapsOpenTheCopyablePanel() throws Exception {
        Player player = new Player();
        XiPuLoginDialog login = player.accountLogin();

        // Five taps on the title text open the hidden panel, and the ListView's parent becomes
        // visible.
        for (int i = 0; i < 5; i++) {
            Host.click(root(login), Host.string("xp_login"));
        }
        ListView panel = Player.find(root(login), ListView.class);
        assertEquals(View.VISIBLE, ((View) panel.getParent()).getVisibility());
        // The row text is matched exactly against the adapter items, including the spacing around
        // the colon.
        String appIdRow = "app_id :  " + ParamUtil.getAppID();
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            if (appIdRow.equals(panel.getAdapter().getItem(i))) {
                // The pause is real time, not looper time, so it is seen only by code that reads
                // the clock.
                Thread.sleep(220);
                panel.getAdapter().getView(i, null, panel).performClick();
            }
        }
        untilToast("app_id  已复制到剪切板");
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold just the app id, without the row label.
        assertEquals(ParamUtil.getAppID(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(login, "xp_register_phone");
        XiPuRegisterDialog register = shown(XiPuRegisterDialog.class);
        press(register, "xp_protocol2");
        XiPuRuleDialog agreement = shown(XiPuRuleDialog.class);
        assertEquals(ParamUtil.getConfigModel().getAgreement(), lastUrl(agreement));
        // The agreement page is dismissed so that only the policy page is showing when the next
        // one is looked up.
        agreement.dismiss();
        press(register, "xp_policy");
        assertEquals(ParamUtil.getConfigModel().getPolicy(), lastUrl(shown(XiPuRuleDialog.class)));
    }

    /**
     * Finds the page's WebView and returns the URL last loaded into it, as the Robolectric shadow
     * records it.
     */
    private static String lastUrl(XiPuRuleDialog page) {
        return shadowOf(Player.find(root(page), WebView.class)).getLastLoadedUrl();
    }
}
