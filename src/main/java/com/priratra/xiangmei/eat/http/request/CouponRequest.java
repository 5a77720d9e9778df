/*
 * Loads the coupon list used when buying, with GET. On success it posts the content mapped onto
 * CouponInfo under a wallet-coupon id.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.CouponInfo;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class CouponRequest extends AbstrctRequest {


    public CouponRequest(ParamsHelper params) {
        super(params);

    }

    @Override
    public String getUrl() {
        return "http://api.example/app/order/coupon_buy_list";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // A fresh Gson maps the unwrapped content onto CouponInfo.
        CouponInfo info = new Gson().fromJson(result,CouponInfo.class);
        postEvent(EventConstants.WALLET_COUPON_SUCESS,info);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // The Integer code is the payload: -1 for a local failure, and otherwise the server's
        // code.
        postEvent(EventConstants.WALLET_COUPON_FAILED,code);
    }
}
