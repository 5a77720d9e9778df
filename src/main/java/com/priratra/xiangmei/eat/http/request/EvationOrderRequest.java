/*
 * Loads one evaluation's detail from the dietitian centre with GET. It reuses the same success and
 * failure ids as EvationListRequest.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.model.CommentDetail;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class EvationOrderRequest extends AbstrctRequest {

    public EvationOrderRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }


    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians_center/evaluation_detail";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String response) {
        // The TypeToken resolves to CommentDetail, which is equivalent to passing the class.
        CommentDetail detail = new Gson().fromJson(response, new TypeToken<CommentDetail>() {
        }.getType());
        // Subscribers to this id may receive either a CommentDetail from here or an
        // EvaltionResponse from EvationListRequest, and must check the payload type.
        postEvent(EventConstants.EVATION_SUCESS,detail);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code.
        postEvent(EventConstants.EVATION_FAILED,code);
    }
}
