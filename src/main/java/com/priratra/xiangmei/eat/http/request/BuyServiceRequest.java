/*
 * Fetches purchase details for a dietitian service with the default GET. On success it posts the
 * parsed BuyInfo.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.BuyInfo;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class BuyServiceRequest extends AbstrctRequest {

    public BuyServiceRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/buy_service";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The content string from NetManager is mapped directly onto BuyInfo.
        BuyInfo info = new Gson().fromJson(result,BuyInfo.class);
        postEvent(EventConstants.BUY_SERVICE_SUCESS,info);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // The failure path posts the same event id with the Integer code as payload. Subscribers
        // therefore tell the two results apart by payload type. A code of 8 is also posted on its
        // own by postEvent.
        postEvent(EventConstants.BUY_SERVICE_SUCESS,code);
    }

}
