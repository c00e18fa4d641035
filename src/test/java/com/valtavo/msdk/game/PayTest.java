/*
 * Places two orders through the host's pay call and the SDK's browser pay page. For the first
 * order, the test checks the make_order fields and the loaded page URL. It then follows each
 * pay-scheme link the page can emit; the last one must give onPayFailed, finish the page and query
 * the order by its out_trade_no. The second order is marked paid on the test server before the
 * page is closed, so onPaySuccess must reach the host. No ad platform log tag and no pay report
 * request may appear.
 */
package com.valtavo.msdk.game;

import static com.valtavo.msdk.Player.press;
import static com.valtavo.msdk.Player.shown;
import static com.valtavo.msdk.Player.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** An order is made and paid on the pay page; the billing stand-ins pay nothing, a paid order reaches the host. */
@RunWith(HostRunner.class)
public class PayTest {

    /**
     * Encodes the text's bytes (platform default charset) as Base64 without line breaks, the form
     * the scheme links carry after the question mark.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void unpaidOrderFailsAndAPaidOneSucceedsAtTheHost() {
        Player player = new Player();
        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        player.host.activity().container.doChannelSubmitGameData(
                new JuHeGameData("s1", "一区", "r100", "勇者", "10", "3", "500"), JuHeConstants.JUHE_DATA_ROLE_LOGIN);

        player.host.activity().pay(new JuHePayInfo("gem60", "6", "juhe-1"));
        ActivityController<BrowserActivity> page = player.host.open(BrowserActivity.class);
        Map<String, String> order = HostRunner.SERVER.requestsTo("h5pay/make_order").get(0);
        // The price "6" reaches the server as amount "600", a factor of 100. The callback comes
        // from the pay info, and vip_level "3" comes from the role data submitted above.
        assertEquals("600", order.get("amount"));
        assertEquals("juhe-1", order.get("callback"));
        assertEquals("3", order.get("vip_level"));
        String outTradeNo = page.get().getIntent().getStringExtra("out_trade_no");
        String loaded = shadowOf(Player.web(page.get())).getLastLoadedUrl();
        // The page must load the config's pay URL with a query string that includes this order's
        // out_trade_no.
        assertTrue(loaded.startsWith(ParamUtil.getConfigModel().getPay_url() + "?"));
        assertTrue(loaded.contains("out_trade_no=" + outTradeNo));

        // The wxpay link carries a Base64 JSON payload and must end in the install-prompt toast.
        Player.follow(page.get(), "kwsdk://wxpay?" + base64("{\"appid\":\"wx\"}"));
        untilToast(Host.string("xp_ask_wechat_install"));
        // The unpay_plugin link first asks for confirmation in a yes/no dialog. The unpay link
        // that follows must start the payment assist, which shows up as its log tag.
        Player.follow(page.get(), "kwsdk://unpay_plugin?tn123");
        press(shown(XiPuDialog.class), "xp_yes");
        Player.follow(page.get(), "kwsdk://unpay?tn123");
        Host.until("the UnionPay start", () -> !ShadowLog.getLogsForTag("UPPayAssistEx").isEmpty());
        // The last scheme link must produce onPayFailed, finish the page and send an order query
        // for the same out_trade_no.
        Player.follow(page.get(), "kwsdk://alipay?" + base64("order_info"));
        player.untilEvent("onPayFailed");
        assertTrue(page.get().isFinishing());
        assertEquals(outTradeNo, HostRunner.SERVER.requestsTo("h5pay/query_order").get(0).get("out_trade_no"));
        player.host.close(page);

        player.host.activity().pay(new JuHePayInfo("gem60", "6", "juhe-2"));
        page = player.host.open(BrowserActivity.class);
        // The order is marked paid before close_window, so closing the page leads to onPaySuccess.
        HostRunner.SERVER.markPaid(page.get().getIntent().getStringExtra("out_trade_no"));
        Player.follow(page.get(), "kwsdk://close_window");
        player.untilEvent("onPaySuccess");

        // No ad platform is configured for this game, so none of them heard of the login or the pay.
        for (String platform : new String[]{"AppLog", "TurboAgent", "GDTAction", "BaiduAction", "GismSDK"}) {
            assertTrue(platform, ShadowLog.getLogsForTag(platform).isEmpty());
        }
        // No pay report request may have been sent either.
        assertTrue(HostRunner.SERVER.requestsTo("hio/report/pay").isEmpty());
    }
}
