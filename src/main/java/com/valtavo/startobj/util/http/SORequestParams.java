/*
 * Holds a url and a map of parameters and turns the map into form-encoded text, which serves as
 * either the GET query or the POST body.
 */
package com.valtavo.startobj.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SORequestParams {
    private final String url;
    private final Map<String, String> params;

    public SORequestParams(String url, Map<String, String> params) {
        this.url = url;
        // The map is kept by reference, so changes the caller makes to it show in later calls of
        // getParamsStr.
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * k=v&k=v, UTF-8 encoded, a null value as empty; null when there are no params.
     */
    public String getParamsStr() {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs follow the map's iteration order; e.g. {a=1, b=x y} gives a=1&b=x+y, since
            // URLEncoder turns a space into +.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
