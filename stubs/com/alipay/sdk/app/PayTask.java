// Stand-in for the Alipay SDK's PayTask (no registry serves that SDK). It pays nothing: payV2
// answers unpaid, "6001" (the user's cancel), unless a test's own call to setResultStatus sets
// another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the following payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) && orderInfo != null ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "stand-in: not paid");
        return result;
    }

    public String getVersion() {
        return "15.8.00-standin";
    }
}
