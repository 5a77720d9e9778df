// Stand-in for the WeChat SDK's API implementation (com.tencent.mm.sdk.openapi), for billing: it answers
// unpaid. sendReq stands in for the WeChat app answering through the app's callback: on a worker thread it
// posts errCode -2 (unpaid), or 0 when paid is set, to WXCallHelper's listener on the main looper. Only test
// code (in this package) may set paid; then, as WeChat's server would, it first tells the backend stand-in
// over HTTP that the order is paid (GET http://api.example/app/pay/notify?order_code=<PayReq.prepayId>; the
// backend's weixin_pay gives the order number as prepayid).
package com.tencent.mm.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.priratra.xiangmei.eat.weixin.WXCallHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class WXApiImpl implements IWXAPI {
    static boolean paid;

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(final BaseReq req) {
        final int errCode = paid ? 0 : -2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/pay/notify?order_code="
                                + URLEncoder.encode(((PayReq) req).prepayId, "UTF-8")).openConnection();
                        c.getResponseCode();
                        c.disconnect();
                    } catch (IOException e) {
                        throw new IllegalStateException("pay notice not delivered", e);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WXCallHelper.WxCallBackListener listener = WXCallHelper.getInstance().getWxCallBackListener();
                        if (listener != null) {
                            listener.onResult(errCode);
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
