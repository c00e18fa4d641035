/*
 * Checks library helpers directly, with no host app. It covers the reply envelope parser and its
 * error exception, request parameter encoding, MD5 text, the mobile number check, date comparison
 * and time stamps, and the text encryption's round trip.
 */
package com.valtavo.startobj.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtavo.startobj.util.check.SOCheckUtil;
import com.valtavo.startobj.util.date.DateUtils;
import com.valtavo.startobj.util.file.SOFileUtil;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.string.SOStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The maker library's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MakerLibraryTest {

    @Test
    public void envelopeGivesMessageDataAndCodeAndRefusesAnErrorCode() throws Exception {
        // fromJson returns three strings: errmsg, the data object as JSON text, and errcode as
        // text.
        assertArrayEquals(new String[]{"ok", "{\"a\":1}", "0"},
                SOJsonMapper.fromJson("{\"errcode\":0,\"errmsg\":\"ok\",\"data\":{\"a\":1}}"));
        // Blank input gives an empty array rather than an exception.
        assertEquals(0, SOJsonMapper.fromJson("  ").length);
        try {
            // A nonzero errcode throws SOServertReturnErrorException carrying errmsg as its
            // message.
            SOJsonMapper.fromJson("{\"errcode\":1001,\"errmsg\":\"密码错误\",\"data\":{}}");
            fail();
        } catch (SOServertReturnErrorException e) {
            assertEquals("密码错误", e.getMessage());
        }
    }

    @Test
    public void paramsAreEncodedWithNullAsEmpty() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b&c");
        params.put("app_id", null);
        // Form encoding turns the space into "+" and "&" into "%26", a null value becomes an empty
        // value, and the LinkedHashMap's order makes the exact string comparable.
        assertEquals("name=a+b%26c&app_id=", new SORequestParams("http://h/x", params).getParamsStr());
    }

    @Test
    public void md5IsLowercaseHex() {
        // The digest is 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SOStringUtil.Md5("abc"));
    }

    @Test
    public void mobileNumberRule() {
        // An 11-digit number starting 138 passes; one starting 128 fails, as does a 10-digit
        // number.
        assertTrue(SOCheckUtil.isMobileNO("13812345678"));
        assertFalse(SOCheckUtil.isMobileNO("12812345678"));
        assertFalse(SOCheckUtil.isMobileNO("1381234567"));
    }

    @Test
    public void dateComparisonIsInclusiveAndUnreadableIsFalse() {
        // Equal dates give true, so the comparison includes equality; a first date one day earlier
        // gives false.
        assertTrue(DateUtils.compareDateTime("2026-12-17", "2026-12-17", "yyyy-MM-dd"));
        assertFalse(DateUtils.compareDateTime("2026-12-16", "2026-12-17", "yyyy-MM-dd"));
        // An unreadable first date gives false rather than an exception.
        assertFalse(DateUtils.compareDateTime("", "2026-12-17", "yyyy-MM-dd"));
        // A time without seconds gives the same stamp as the same time with ":00" seconds.
        assertEquals(DateUtils.dateToStamp("2026-12-17 10:00:00"), DateUtils.dateToStamp("2026-12-17 10:00"));
    }

    @Test
    public void encryptedTextReadsBack() throws Exception {
        String text = "[{\"username\":\"张三\",\"password\":\"p]w\"}]";
        String encrypted = SOFileUtil.encrypt(text);
        // The encrypted text shows neither the name nor the "]" characters of the JSON.
        assertFalse(encrypted.contains("张三"));
        assertFalse(encrypted.contains("]"));
        // Decrypting gives back the exact text, including its non-ASCII name.
        assertEquals(text, SOFileUtil.decrypt(encrypted));
    }
}
