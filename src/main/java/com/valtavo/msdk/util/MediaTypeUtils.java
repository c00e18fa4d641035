package com.valtavo.msdk.util;

/**
 * Constant key strings, one for each ad channel's enable flag.
 */
public class MediaTypeUtils {
    /*广点通 key*/
    public static final String GDT = "use_gdt";
    /*穿山甲 key*/
    public static final String JRTT = "use_jrtt";
    /*快手 key*/
    public static final String KUAISHOU = "use_kuaishou";
    /*百度 key*/
    public static final String BAIDU = "use_baidu";
    /*UC key*/
    public static final String UC = "use_uc";
}
