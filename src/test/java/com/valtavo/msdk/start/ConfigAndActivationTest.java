/*
 * Waits for device activation, which answers after startup, then reads the first activation
 * request the test server recorded. It checks that the pay url from the stored config points at
 * the test server, and that the stored device id and the channel are set. It then calls activate
 * explicitly and registers by one key. The registration must carry the same device id and channel,
 * and no second activation request may be posted.
 */
package com.valtavo.msdk.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;
import java.util.concurrent.Callable;

/** The config is stored and the device is activated once, its channel and device id kept. */
@RunWith(HostRunner.class)
public class ConfigAndActivationTest {

    @Test
    public void configIsStoredAndActivationIsPostedOnceAndItsAnswerIsSentLater() throws Exception {
        final Player player = new Player();
        assertEquals(HostRunner.SERVER.baseUrl() + "page/pay", ParamUtil.getConfigModel().getPay_url());
        // Host.until keeps calling the condition until it is true, here until SPUtil holds a
        // non-empty device id.
        Host.until("the activation's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPUtil.getDeviceId() != null && !SPUtil.getDeviceId().isEmpty();
            }
        });
        // requestsTo gives the recorded parameters of each request to that path in order, so index
        // 0 is the first activation.
        Map<String, String> activation = HostRunner.SERVER.requestsTo("device/activate").get(0);
        assertEquals(HostRunner.APP_ID, activation.get("app_id"));
        assertEquals("xipu", ParamUtil.getChannel());
        String deviceId = SPUtil.getDeviceId();
        assertTrue(deviceId.startsWith("dev"));

        // A second activation call; the count check at the end shows it posts nothing new.
        XiPuSDK.getInstance().activate(player.host.activity());
        player.registerOneKey();
        Map<String, String> register = HostRunner.SERVER.requestsTo("user/register").get(0);
        assertEquals(deviceId, register.get("device_id"));
        assertEquals("xipu", register.get("channel"));
        // Still one request after the explicit activate and the registration.
        assertEquals(1, HostRunner.SERVER.requestsTo("device/activate").size());
    }
}
