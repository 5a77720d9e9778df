/*
 * Checks a dietitian reservation with GET. It posts the parsed DRInfo on success and the error
 * code on failure.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.DRInfo;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class CheckRevationRequest extends AbstrctRequest {


    public CheckRevationRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/check_reservation";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        Gson gson = new Gson();
        try {
            DRInfo model = gson.fromJson(result, DRInfo.class);
            postEvent(EventConstants.CHECK_REVATION_SUCESS, model);
        }catch (Exception e){
            postEvent(EventConstants.CHECK_REVATION_SUCESS,result);
        }
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code.
        postEvent(EventConstants.CHECK_REVATION_FAILED, code);
    }
}
