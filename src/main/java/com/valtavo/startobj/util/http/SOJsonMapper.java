package com.valtavo.startobj.util.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class SOJsonMapper {

    /**
     * Reads the envelope {"errcode":0,"errmsg":"...","data":{...}}.
     *
     * @return {errmsg, data as text, errcode as text}, or an empty array for a blank body
     * @throws SOServertReturnErrorException when errcode is not 0
     */
    public static String[] fromJson(String json) throws Exception {
        if (TextUtils.isEmpty(json) || json.trim().isEmpty()) {
            return new String[0];
        }
        JSONObject object = new JSONObject(json);
        int code = object.getInt("errcode");
        String msg = object.optString("errmsg");
        if (code != 0) {
            throw new SOServertReturnErrorException(msg);
        }
        return new String[]{msg, object.optString("data"), String.valueOf(code)};
    }
}
