/*
 * Checks four model rules without a host app. A UserModel must survive a fastjson round trip of a
 * one-element list. A MarqueeModel and a RequestModel must keep chosen fields through an Android
 * Parcel. PayResultModel must pull the status out of a result string. Robolectric supplies the
 * working Parcel that the parcel test writes to and reads back.
 */
package com.valtavo.msdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The models' rules that the account list, the pay page and the parcelled marquee and requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void savedAccountKeepsEveryFlagAndTokenAfterAReloadAndLogsNoPassword() {
        // The four flags arrive as JSON booleans, yet is_newuser() is compared to the string
        // "true" below, so that getter answers with text while the other three answer with
        // booleans.
        UserModel user = JSON.parseObject("{\"openid\":\"op1\",\"accesstoken\":\"tok\",\"sign\":\"s\",\"times\":\"1\","
                + "\"is_newuser\":true,\"is_report\":true,\"is_next_retain\":true,\"is_login_report\":true}", UserModel.class);
        user.setUsername("player");
        user.setPassword("secret");

        // Serialising a whole list and parsing it back as a list matches how a list of saved
        // accounts is reloaded; only its single element is inspected.
        List<UserModel> reloaded = JSON.parseArray(JSON.toJSONString(Collections.singletonList(user)), UserModel.class);
        UserModel again = reloaded.get(0);
        assertEquals("tok", again.getAccessToken());
        assertEquals("true", again.is_newuser());
        assertTrue(again.is_report());
        assertTrue(again.isIs_next_retain());
        assertTrue(again.isIs_login_report());
        // The password must survive the reload, but the toString text must not contain it.
        assertEquals("secret", again.getPassword());
        assertFalse(again.toString().contains("secret"));
    }

    @Test
    public void aParcelKeepsTheMarqueesOpenFlagAndTheRequestsParams() {
        MarqueeModel marquee = new MarqueeModel("2026-01-01", "2026-12-31", "08:00:00", "22:00:00", 3, 5, 10, 0, "公告", "");
        marquee.setIs_open(true);
        Parcel parcel = Parcel.obtain();
        marquee.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; createFromParcel would otherwise start
        // after the data just written.
        parcel.setDataPosition(0);
        assertTrue(MarqueeModel.CREATOR.createFromParcel(parcel).isIs_open());

        HashMap<String, String> params = new HashMap<>();
        params.put("role_id", "r100");
        // A fresh Parcel keeps the marquee's bytes out of the request's read.
        parcel = Parcel.obtain();
        // Of the five arguments only the params map and the count, 2, are checked after the round
        // trip.
        new RequestModel("http://127.0.0.1/v1/user/create_role", params, "createRole", 1L, 2).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RequestModel request = RequestModel.CREATOR.createFromParcel(parcel);
        assertEquals(params, request.getParams());
        assertEquals(2, request.getCount());
    }

    @Test
    public void payResultReadsTheStatusAndAMissingResultHasNone() {
        assertEquals("6001", new PayResultModel("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
        // A null result string gives an empty status, not null and not an exception.
        assertEquals("", new PayResultModel(null).getResultStatus());
    }
}
