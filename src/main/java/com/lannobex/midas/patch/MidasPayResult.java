/*
 * Wraps the string map returned by a payment call and copies its "resultStatus", "result" and
 * "memo" entries into fields, which callers read through getResultStatus or toString.
 */
package com.lannobex.midas.patch;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class MidasPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map returns early and leaves all three fields null, so toString then yields
     * "resultStatus={null};memo={null};result={null}".
     */
    public MidasPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
