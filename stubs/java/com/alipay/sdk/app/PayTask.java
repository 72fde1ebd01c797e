// Stand-in for the Alipay SDK's PayTask (a billing service no registry serves): no payment is made,
// so every order answers unpaid, as the SDK does when the user leaves the payment (6001); an empty
// order string answers 4000 (order error).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (call it off the main thread) and returns the result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
