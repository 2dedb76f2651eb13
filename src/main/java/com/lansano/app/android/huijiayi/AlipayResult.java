package com.lansano.app.android.huijiayi;

import java.util.Map;

/**
 * Result map returned by Alipay's PayTask.payV2; "resultStatus" "9000" means paid.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, so getResultStatus then returns null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
