/*
 * Sends a reservation status change with the default GET. It posts only an event id, one for
 * success and one for failure, with no payload.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class ChangeRevationRequest extends AbstrctRequest {



    public ChangeRevationRequest( ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/common/change_reservation_status";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The response content is ignored, so subscribers learn only that the change went through.
        postEvent(EventConstants.CHANGE_STATUS_SUCESS);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // The code and exception are dropped, so a local -1 failure looks the same as a server
        // rejection.
        postEvent(EventConstants.CHANGE_STATUS_FAILED);
    }
}
