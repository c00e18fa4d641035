package com.gartavia.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): reads a setting of the host app's assets: the text of the element named key in the XML file,
 * or "" when the file or the element is missing.
 */
public class JuHeXmlTools {

    public static String readXmlMsg(Context context, String fileName, String key) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                        return parser.nextText().trim();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
