/*
 * Stand-in for the Alipay SDK's PayTask: the real one pays through the Alipay app or Alipay's own
 * servers, neither of which is here (under Robolectric it reaches out to Alipay's gateway). This
 * one never pays: payV2 answers at once that the payment did not go through (resultStatus 6002,
 * network error), so the order stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo; the real PayTask pays it.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("memo", "网络连接出错");
        result.put("result", "");
        return result;
    }
}
