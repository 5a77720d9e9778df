/*
 * Loads one dietitian's detail with GET. It posts a DetianDetail on success and a bare failure id
 * otherwise.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.detian.DetianDetail;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class DieticianDetailRequest extends AbstrctRequest {


    public DieticianDetailRequest( ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/dietitians_detail";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }


    @Override
    public void hanleError(int code, Exception e) {
        // No payload is attached, so the error code never reaches subscribers.
        postEvent(EventConstants.DETICAN_DETAIL_FAILED);
    }

    @Override
    public void hanleMessage(String result) {
        // The unwrapped content is mapped onto DetianDetail by a new Gson instance.
        DetianDetail detail = new Gson().fromJson(result,DetianDetail.class);
        postEvent(EventConstants.DETICAN_DETAIL_SUCESS,detail);
    }
}
