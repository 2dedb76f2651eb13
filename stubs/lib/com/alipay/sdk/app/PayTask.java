/*
 * Stand-in for Alipay's PayTask (the served SDK reaches for Alipay's gateway, which can't be had here).
 * No payment can be made: payV2 answers unpaid, with the status Alipay gives a payment that did not go through.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Here orderInfo and showLoading are ignored. Alipay's PayTask submits that order and, when
     * showLoading is true, shows its own loading screen.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
