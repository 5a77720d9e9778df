/*
 * Deletes a user-centre message with GET. It posts a bare success or failure id and carries no
 * payload either way.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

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
        // The server's content is discarded; only the id signals success.
        postEvent(EventConstants.DELETE_MESSAGE_SUCESS);
    }

    @Override
    public void hanleError(int code, Exception e) {

        // The code and exception are dropped, so subscribers cannot tell a local failure from a
        // server refusal.
        postEvent(EventConstants.DELETE_MESSAGE_FAILED);
    }
}
