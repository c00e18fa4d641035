package com.valtavo.startobj.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The local day of the time, as yyyy-MM-dd.
     */
    public static String dayStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * True when a is the same as b or later, both read with the pattern; false when either cannot be read.
     */
    public static boolean compareDateTime(String a, String b, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(a).getTime() >= format.parse(b).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The epoch milliseconds of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; 0 when it cannot be read.
     */
    public static long dateToStamp(String dateTime) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateTime).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
