/*
 * Payment request whose URL is fixed and whose parameters come unchanged from the supplied
 * ParamsHelper; a reply body is parsed into WeixinPayInfo and posted with the success event, and
 * an error posts the failure event.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;
import com.priratra.xiangmei.eat.weixin.WeixinPayInfo;

import java.util.Map;

public class WeixinPayRequest extends AbstrctRequest {

    public WeixinPayRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "https://api.example/app/order/weixin_pay";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String content) {
        WeixinPayInfo info = WeixinPayInfo.parseJson(content);
        postEvent(EventConstants.WEIXIN_PAY_SUCESS, info);
    }

    @Override
    public void hanleError(int errorCode, Exception exception) {
        // Only the error code travels with the failure event; the exception itself is not passed
        // on.
        postEvent(EventConstants.WEIXIN_PAY_FAILED, errorCode);
    }
}
