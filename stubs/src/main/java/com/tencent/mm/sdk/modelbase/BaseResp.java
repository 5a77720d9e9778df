// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), for billing that answers unpaid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
