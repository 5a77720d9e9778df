package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;

import java.util.Map;

public class DeleteMessageRequest extends AbstrctRequest {
    public DeleteMessageRequest( ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/user_center/delete_message";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        postEvent(1048614);
    }

    @Override
    public void hanleError(int code, Exception e) {

        postEvent(1048615);
    }
}
