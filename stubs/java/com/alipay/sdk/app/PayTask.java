// Stand-in for the Alipay SDK's PayTask (only what GetData.ToPay calls). A billing stand-in: no money
// moves, so every payment answers resultStatus 6001 (cancelled by the user, unpaid). Only tests may
// set testAnswer to answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {

    /** Set by tests only: the answer to give instead of the unpaid one (null = unpaid). */
    public static volatile Function<String, Map<String, String>> testAnswer;

    public PayTask(Activity activity) {
    }

    /** Blocking, so callers run it off the main thread; answers the result map of the payment. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Function<String, Map<String, String>> answer = testAnswer;
        if (answer != null) {
            return answer.apply(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
