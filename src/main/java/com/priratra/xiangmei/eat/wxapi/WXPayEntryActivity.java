package com.priratra.xiangmei.eat.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.priratra.xiangmei.eat.weixin.WXCallHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a pay request by starting this screen: its errCode (0 paid) goes to the pay step's
 * listener in WXCallHelper.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WXCallHelper.WxCallBackListener listener = WXCallHelper.getInstance().getWxCallBackListener();
        if (listener != null) {
            listener.onResult(resp.errCode);
        }
    }
}
