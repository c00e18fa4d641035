package com.valtavo.startobj.util.check;

import android.text.TextUtils;

public class SOCheckUtil {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String number) {
        return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
    }
}
