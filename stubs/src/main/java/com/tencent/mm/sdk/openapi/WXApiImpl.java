// Stand-in for the WeChat SDK's API implementation (com.tencent.mm.sdk.openapi): a billing stand-in for WeChat Pay
// that always answers unpaid (errCode -2) through the app's callback (WXCallHelper's listener) on the main looper.
package com.tencent.mm.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.priratra.xiangmei.eat.weixin.WXCallHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;

class WXApiImpl implements IWXAPI {
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXCallHelper.WxCallBackListener listener = WXCallHelper.getInstance().getWxCallBackListener();
                if (listener != null) {
                    listener.onResult(-2);
                }
            }
        });
        return true;
    }
}
