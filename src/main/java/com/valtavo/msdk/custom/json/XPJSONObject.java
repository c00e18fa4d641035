package com.valtavo.msdk.custom.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:扩展jsonobject方法
 */

public class XPJSONObject extends JSONObject {

    public XPJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * @param name 参数名
     * @return 返回对应key的value参数如果没有参数或者为空返回空字符串
     */
    public String getStringDef(String name) {
        return getStringDef(name, "");
    }

    /**
     * @param name                 参数名
     * @param defaultValue 如果没有找到这个参数就会返回该参数
     * @return 返回对应key的value参数如果没有参数或者为空返回defaultValue设置的参数
     */
    public String getStringDef(String name, String defaultValue) {
        try {
            // An absent key and an empty value both give defaultValue. Non-string values come back
            // as text, so a number 5 returns "5".
            return has(name) && !TextUtils.isEmpty(getString(name)) ? getString(name) : defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * @param c_name  和value值是一组，如果c_value与c_name对应的值相同
     * @param value   如果c_value与c_name对应的值相同返回对应的value值
     * @param c_value 随便设置的值用来对比c_name的值
     * @return 找到对应key的value值，如果没有，或者没有找到相匹配的值返回空字符串
     */
    public String getCompareStringDef(String c_name, String value, String c_value) {
        return getCompareStringDef(c_name, value, c_value, "");
    }

    /**
     * @param c_name       和value值是一组，如果c_value与c_name对应的值相同
     * @param value        称c_value与c_name对应的值相同返回对应的value值
     * @param c_value      随便设置的值用来对比c_name的值
     * @param defaultValue 如果没找到c_name或者value
     * @return 找到对应key的value值，如果没有，或者没有找到相匹配的值返回默认值（defaultValue）
     */
    public String getCompareStringDef(String c_name, String value, String c_value, String defaultValue) {
        try {
            // The value is returned only when c_name's value equals c_value. For
            // {"type":"1","name":"a"}, ("type","name","1") returns "a" and ("type","name","2")
            // returns the default. c_value must not be null.
            return has(c_name) && c_value.equals(getString(c_name)) && has(value) && !TextUtils.isEmpty(getString(value)) ? getString(value) : defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
