/*
 * Marks a dietitian as collected with GET. Success posts the unparsed content string and failure
 * posts the Integer code.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class CollectDeticanRequest extends AbstrctRequest {

    public CollectDeticanRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/collect_dietitians";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // The content goes out as the String payload, with no Gson mapping.
        postEvent(EventConstants.COLLECT_DETICAN_SUCESS,result);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code.
        postEvent(EventConstants.COLLECT_DETICAN_FAILED,code);
    }
}
