// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), for billing that answers
// unpaid (see WXApiImpl).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }
}
