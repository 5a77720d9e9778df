package com.priratra.xiangmei.eat.weixin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.http.NetManager;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.http.request.WeixinPayRequest;
import com.priratra.xiangmei.eat.model.EventInfo;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付：the pay step shared by OrderConfirmActivity (order_sign 2, goods) and AskBuyActivity
 * (order_sign 1, consultation). The screen starts it with pay, passes its events to handleEvent
 * and its handler messages to handleMessage, and hears the outcome in OnPayListener.
 */
public class PayHelper {

    public interface OnPayListener {
        void onPayResult(boolean paid);
    }

    /** PayTypeActivity's codes. */
    public static final int ALIPAY = 1;
    public static final int WEIXIN = 2;

    /**
     * WeChat first asks the server for the signed parameters (WeixinPayRequest). Alipay runs
     * PayTask off the UI thread and posts its result string to handler as SDK_PAY_FLAG.
     */
    public static void pay(final Activity activity, final Handler handler, int payType,
                           final String orderCode, String orderSign) {
        if (payType == WEIXIN) {
            new NetManager(new WeixinPayRequest(new ParamsHelper().addParams("order_code", orderCode)
                    .addParams("order_sign", orderSign))).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = new PayTask(activity).pay(orderCode, true);
                    handler.sendMessage(handler.obtainMessage(BaseActivity.SDK_PAY_FLAG, result));
                }
            }).start();
        }
    }

    /**
     * WeixinPayRequest's events: WEIXIN_PAY_SUCESS hands the server's parameters to WeChat, whose
     * errCode 0 means paid; WEIXIN_PAY_FAILED means no payment.
     */
    public static void handleEvent(Context context, EventInfo event, final OnPayListener listener) {
        if (event.what == EventConstants.WEIXIN_PAY_FAILED) {
            listener.onPayResult(false);
            return;
        } else if (event.what != EventConstants.WEIXIN_PAY_SUCESS) {
            return;
        }
        WeixinPayInfo info = (WeixinPayInfo) event.obj[0];
        WXCallHelper.getInstance().setWXCallListener(new WXCallHelper.WxCallBackListener() {
            @Override
            public void onResult(int errCode) {
                listener.onPayResult(errCode == 0);
            }
        });
        IWXAPI api = WXAPIFactory.createWXAPI(context, info.appid);
        api.registerApp(info.appid);
        PayReq req = new PayReq();
        req.appId = info.appid;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.packageValue = info.packageX;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.sign = info.sign;
        api.sendReq(req);
    }

    /**
     * Alipay's SDK_PAY_FLAG message holds "resultStatus={9000};memo={...};result={...}"; only
     * 9000 means paid.
     */
    public static void handleMessage(Message msg, OnPayListener listener) {
        if (msg.what != BaseActivity.SDK_PAY_FLAG) {
            return;
        }
        boolean paid = false;
        for (String part : String.valueOf(msg.obj).split(";")) {
            if (part.startsWith("resultStatus=")) {
                paid = "{9000}".equals(part.substring("resultStatus=".length()));
            }
        }
        listener.onPayResult(paid);
    }
}
