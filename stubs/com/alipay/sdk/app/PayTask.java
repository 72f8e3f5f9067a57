// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask), a billing service that can't be
// had here: every payment answers unpaid (resultStatus 4000, "order payment failed").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "\"\"");
        result.put("memo", "payment service unavailable");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
