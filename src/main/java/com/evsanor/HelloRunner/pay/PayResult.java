/*
 * Splits the payment SDK's result map into resultStatus, result and memo strings. A null map
 * leaves all three null. toString joins all three into one line.
 */
package com.evsanor.HelloRunner.pay;

import java.util.Map;

/**
 * 支付宝支付结果：payV2 返回的结果表（resultStatus、result、memo）
 */
public class PayResult {
    private String resultStatus;//结果码，9000 代表支付成功
    private String result;//支付结果数据
    private String memo;//结果说明

    public PayResult(Map<String, String> rawResult) {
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

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
