/*
 * Splits the pay string at ";" and keeps the braced value of each known key; toString rebuilds the
 * same shape.
 */
package com.evrotra.myyj.ui.mine;

/**
 * 支付宝支付结果: the string PayTask.pay returns, "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null input leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        // "resultStatus" is tested before "result" because both start with "result".
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last "}", e.g. "memo={ok}" gives "ok".
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
