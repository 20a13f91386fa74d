/*
 * Wraps the key/value map a payment call returns and keeps only its "resultStatus" and "result"
 * entries; an entry that is missing reads back as null.
 */
package org.cocos2dx.javascript.util;

import java.util.Map;

public class AliPayResult {
    private final String resultStatus;
    private final String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
