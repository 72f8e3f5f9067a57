/*
 * Wraps a payment result map by keeping only its resultStatus, result and memo entries, then
 * exposes them through getters, a debug string, or a JSON-style string tagged with a user id.
 */
package com.talrolio.android.nil.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果的 Json 转换的实体类
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null, and any other keys are ignored.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * 转换为json数据
     */
    public String getJson(String userNewId) {
        // The result value goes in without quotes, so it must already be valid JSON text. No value
        // is escaped, and a null field is written as the word null.
        return "{\"user_id\" : \"" + userNewId + "\", \"resultStatus\" : \""
                + resultStatus + "\", \"result\" : " + result + ", \"memo\" : \""
                + memo + "\"}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
