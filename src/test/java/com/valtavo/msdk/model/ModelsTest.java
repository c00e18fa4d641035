package com.valtavo.msdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The models' rules that the account list and the pay page rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void savedAccountKeepsEveryFlagAndTokenAfterAReloadAndLogsNoPassword() {
        UserModel user = JSON.parseObject("{\"openid\":\"op1\",\"accesstoken\":\"tok\",\"sign\":\"s\",\"times\":\"1\","
                + "\"is_newuser\":true,\"is_report\":true,\"is_next_retain\":true,\"is_login_report\":true}", UserModel.class);
        user.setUsername("player");
        user.setPassword("secret");

        List<UserModel> reloaded = JSON.parseArray(JSON.toJSONString(Collections.singletonList(user)), UserModel.class);
        UserModel again = reloaded.get(0);
        assertEquals("tok", again.getAccessToken());
        assertEquals("true", again.is_newuser());
        assertTrue(again.is_report());
        assertTrue(again.isIs_next_retain());
        assertTrue(again.isIs_login_report());
        assertEquals("secret", again.getPassword());
        assertFalse(again.toString().contains("secret"));
    }

    @Test
    public void payResultReadsTheStatusAndAMissingResultHasNone() {
        assertEquals("6001", new PayResultModel("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
        assertEquals("", new PayResultModel(null).getResultStatus());
    }
}
