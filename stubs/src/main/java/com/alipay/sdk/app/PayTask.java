// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), for billing: it answers unpaid. Only test
// code (in this package) may set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
