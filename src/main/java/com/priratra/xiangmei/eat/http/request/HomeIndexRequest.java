/*
 * Loads the home screen data with GET. It posts a HomeInfo on success and a bare failure id
 * otherwise.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.main.HomeInfo;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class HomeIndexRequest extends AbstrctRequest {

    public HomeIndexRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/home/index";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }


    @Override
    public void hanleError(int code, Exception e) {
        // No code is attached, so subscribers see the same event for a local failure and for a
        // server error.
        postEvent(EventConstants.HOME_INDEX_FAILED);
    }

    @Override
    public void hanleMessage(String result) {
        // A new Gson maps the unwrapped content onto HomeInfo before it is posted.
        HomeInfo info = new Gson().fromJson(result,HomeInfo.class);
        postEvent(EventConstants.HOME_INDEX_SUCESS,info);
    }
}
