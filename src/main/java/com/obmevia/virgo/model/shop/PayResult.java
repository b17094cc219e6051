/*
 * Parses the raw Alipay result string once, in the constructor, and keeps only resultStatus. Null
 * or empty input, or input with no resultStatus item, leaves getResultStatus returning null.
 */
package com.obmevia.virgo.model.shop;

import android.text.TextUtils;

/**
 * 支付宝支付结果: the string PayTask.pay returns, in the form
 * resultStatus={9000};memo={...};result={...}. resultStatus is the code the screens check
 * (9000 paid, 8000 being processed, anything else failed).
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // For example, "resultStatus={9000};memo={};result={x}" gives three items, and only the
        // first one sets resultStatus, to "9000".
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
        }
    }

    /**
     * The text between "key={" and the last "}" of one item.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
