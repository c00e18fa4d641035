/*
 * Takes the resultStatus value out of a raw result string; every other part of the string is
 * ignored.
 */
package com.valtavo.msdk.model;

/**
 * The result text of an Alipay payment: resultStatus={9000};memo={...};result={...}.
 */
public class PayResultModel extends BaseModel {

    private String resultStatus;

    public PayResultModel(String rawResult) {
        if (rawResult == null) {
            // A null result leaves resultStatus null, and the getter then gives "".
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // The braces are stripped: "resultStatus={123}" becomes "123"; when the key
                // repeats, the last one wins.
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        // "" when the string had no resultStatus part.
        return retString(resultStatus);
    }
}
