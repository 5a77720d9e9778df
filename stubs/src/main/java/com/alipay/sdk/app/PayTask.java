// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), for billing: it answers unpaid. Only test
// code (in this package) may set paid; then, as Alipay's server would, it first tells the backend stand-in
// over HTTP that the order is paid (GET http://api.example/app/pay/notify?order_code=<orderInfo>; the app
// passes the order number as orderInfo) and only then answers paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {
    static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/pay/notify?order_code="
                        + URLEncoder.encode(orderInfo, "UTF-8")).openConnection();
                c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                throw new IllegalStateException("pay notice not delivered", e);
            }
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
