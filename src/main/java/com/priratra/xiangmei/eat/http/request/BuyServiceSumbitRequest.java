/*
 * Submits a service purchase by POST. It posts the resulting OrderBuy under the submit-success id,
 * or the error code under a separate failure id.
 */
package com.priratra.xiangmei.eat.http.request;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.OrderBuy;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class BuyServiceSumbitRequest extends AbstrctRequest {

    public BuyServiceSumbitRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "https://api.example/app/dietitians/submit_buy_service";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The unwrapped content is mapped onto OrderBuy.
        OrderBuy response = new Gson().fromJson(result,OrderBuy.class);
        postEvent(EventConstants.BUY_SUMBIT_SUCESS,response);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's own code.
        postEvent(EventConstants.BUY_SUMBIT_FAILED,code);
    }

    /**
     * Overrides the base GET, so Volley sends this call as a POST.
     */
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
