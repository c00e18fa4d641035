/*
 * Turns on six ad platforms the way a marked APK would, starts the app and plays a full session:
 * one-key register and login, role creation and a paid order. Each platform's SDK reports through
 * Android log tags. The test reads Robolectric's ShadowLog and waits until the expected text shows
 * under each tag. Lines that end in onHttpError still show that the report call was made. The hio
 * reports are counted at the fake server instead, and the pay report's amount is checked as 6.0.
 */
package com.valtavo.msdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** With the ad platforms configured, the game's events reach their SDKs and report URLs. */
@RunWith(HostRunner.class)
public class AdAttributionTest {

    /**
     * Joins every message logged under the tag, one per line, so a search can match any of them.
     * The result is empty if nothing was logged.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Waits through Host.until until the text appears anywhere in the tag's log. The tag and text
     * together describe the wait.
     */
    private static void untilLogged(final String tag, final String text) {
        Host.until(tag + " " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logs(tag).contains(text);
            }
        });
    }

    /** The APK as the packaging service marks it, and the host's meta-data for each platform; then the app starts. */
    private static void installMarkedApk() throws Exception {
        // Writes a zip with one empty META-INF entry per marker name. The app's sourceDir is then
        // pointed at this file, so the markers are read from it.
        File apk = new File(Host.app().getCacheDir(), "marked.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String marker : new String[]{"use_jrtt", "use_kuaishou", "use_gdt", "use_baidu", "use_uc", "use_tuia_true"}) {
            zip.putNextEntry(new ZipEntry("META-INF/" + marker));
            zip.closeEntry();
        }
        zip.close();
        // sourceDir must point to the zip before onCreate runs, because the platform flags are
        // checked right after that call.
        Host.app().getApplicationInfo().sourceDir = apk.getPath();
        // The meta-data is changed on the package manager's own stored package info, so later
        // reads of it see these keys.
        Bundle meta = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName())
                .applicationInfo.metaData;
        meta.putString("xp_jrtt_appname", "game");
        meta.putString("xp_jrtt_channel", "jrtt");
        meta.putInt("xp_jrtt_aid", 1234);
        meta.putString("xp_ks_appid", "ks1");
        meta.putString("xp_ks_appname", "game");
        meta.putString("xp_ks_channel", "ks");
        meta.putString("xp_gdt_useractionsetid", "gdt1");
        meta.putString("xp_gdt_appsecretkey", "gdtkey");
        meta.putInt("xp_baidu_useractionsetid", 5678);
        meta.putString("xp_baidu_appsecretkey", "bdkey");
        meta.putInt("xp_uc_appid", 42);
        meta.putString("xp_uc_appname", "game");
        meta.putString("xp_uc_appchannel", "uc");
        meta.putString("xp_tuia_advertkey", "tuiakey");
        // Runs the application's onCreate again, so the markers and meta-data are read.
        Host.app().onCreate();
    }

    @Test
    public void configuredPlatformsGetActivationRegisterRoleLoginAndPayEvents() throws Exception {
        installMarkedApk();
        assertTrue(ParamUtil.isUseJrtt() && ParamUtil.isUseKS() && ParamUtil.isUseGDT() && ParamUtil.isUseBaiDu()
                && ParamUtil.isUseUC() && ParamUtil.isUseTuia());
        // The hio and ysdk reports are switched on in the server config before the Player starts.
        HostRunner.SERVER.config.put("hio_report", true);
        HostRunner.SERVER.config.put("ysdk_report", true);
        Player player = new Player();
        // Each SDK logs its init with the configured id. For example, the Baidu id 5678 from the
        // meta-data appears as init 5678.
        untilLogged("GDTAction", "init gdt1");
        untilLogged("BaiduAction", "init 5678");
        untilLogged("GismSDK", "init appID=42");
        untilLogged("AppLog", "init aid=1234");
        untilLogged("TurboAgent", "init appId=ks1");
        // The tuia call logs onHttpError, which still shows that the request was attempted.
        untilLogged("XP_SDK", "tuiaApi() onHttpError");

        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        untilLogged("GDTAction", "REGISTER");
        untilLogged("BaiduAction", "REGISTER");
        untilLogged("GismSDK", "register");
        untilLogged("AppLog", "register");
        untilLogged("TurboAgent", "onRegister");
        untilLogged("XP_SDK", "reportJrtt() ");
        untilLogged("XP_SDK", "reportGDT() register onHttpError");

        // Submits the role data with the create-role type. The role name from the game data then
        // appears in the AppLog and TurboAgent lines.
        player.host.activity().container.doChannelSubmitGameData(
                new JuHeGameData("s1", "一区", "r100", "勇者", "10", "3", "500"), JuHeConstants.JUHE_DATA_CREATE_ROLE);
        untilLogged("AppLog", "create_gamerole 勇者");
        untilLogged("TurboAgent", "onGameCreateRole 勇者");
        untilLogged("GismSDK", "role");

        player.host.activity().pay(new JuHePayInfo("gem60", "6", "juhe-1"));
        // The pay call opens the browser page. Its out_trade_no extra names the order that the
        // fake server marks paid.
        ActivityController<BrowserActivity> page = player.host.open(BrowserActivity.class);
        HostRunner.SERVER.markPaid(page.get().getIntent().getStringExtra("out_trade_no"));
        // Following the close URL ends the payment in the page, and the result reaches the game as
        // onPaySuccess.
        Player.follow(page.get(), "kwsdk://close_window");
        player.untilEvent("onPaySuccess");
        untilLogged("GDTAction", "PURCHASE");
        untilLogged("BaiduAction", "PURCHASE");
        untilLogged("AppLog", "purchase");
        // The price string 6 is logged as the float 6.0.
        untilLogged("TurboAgent", "onPay 6.0");
        untilLogged("GismSDK", "pay");
        untilLogged("XP_SDK", "reportUC() pay onHttpError");
        Player.untilRequests("hio/report/activate", 1);
        Player.untilRequests("hio/report/login", 1);
        Player.untilRequests("hio/report/pay", 1);
        // The hio pay report carries the same amount, 6.0.
        assertEquals("6.0", HostRunner.SERVER.requestsTo("hio/report/pay").get(0).get("pay_amount"));
        // No startPay was logged under UPPayAssistEx, since the payment went through the browser
        // page.
        assertFalse(logs("UPPayAssistEx").contains("startPay"));
    }
}
