// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: result of the Alipay SDK's pay call.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> raw) {
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
            result = raw.get("result");
            memo = raw.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
