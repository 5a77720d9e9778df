/*
 * Loads a dietitian's evaluation list with GET. It posts an EvaltionResponse under the
 * evaluation-success id, or the code under the failure id.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.xiangmei.eat.entity.detian.EvaltionResponse;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class EvationListRequest extends AbstrctRequest {

    public EvationListRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }


    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/dietitians_evaluation_list";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String response) {
        // The TypeToken of a non-generic class resolves to EvaltionResponse itself, the same as
        // passing the class.
        EvaltionResponse evaltionResponse = new Gson().fromJson(response, new TypeToken<EvaltionResponse>() {
        }.getType());
        postEvent(EventConstants.EVATION_SUCESS,evaltionResponse);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // The failure id is shared with EvationOrderRequest; the payload is -1 for a local
        // failure, and otherwise the server's code.
        postEvent(EventConstants.EVATION_FAILED,code);
    }
}
