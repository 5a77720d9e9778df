// Stand-in for the WeChat SDK's API implementation (com.tencent.mm.sdk.openapi), for billing: it answers
// unpaid. sendReq stands in for the WeChat app answering through the app's callback: it posts errCode -2
// (unpaid), or 0 when paid is set, to WXCallHelper's listener. Only test code (in this package) may set
// paid.
package com.tencent.mm.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.priratra.xiangmei.eat.weixin.WXCallHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;

class WXApiImpl implements IWXAPI {
    static boolean paid;

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        final int errCode = paid ? 0 : -2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXCallHelper.WxCallBackListener listener = WXCallHelper.getInstance().getWxCallBackListener();
                if (listener != null) {
                    listener.onResult(errCode);
                }
            }
        });
        return true;
    }
}
