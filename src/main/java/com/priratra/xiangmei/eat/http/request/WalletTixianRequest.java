/*
 * Loads withdrawable funds information with GET. It posts a WallteMoney on success and the Integer
 * error code under the failure id.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.WallteMoney;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class WalletTixianRequest extends AbstrctRequest {
    public WalletTixianRequest(ParamsHelper params){
        super(params);
    }
    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians_center/funds_withdraw";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // A new Gson maps the unwrapped content onto WallteMoney.
        WallteMoney model = new Gson().fromJson(result,WallteMoney.class);
        postEvent(EventConstants.WALLET_TIANXIAN_SUCESS,model);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code. A code of 8 is also
        // posted alone by postEvent.
        postEvent(EventConstants.WALLET_TIANXIAN_FAILED,code);
    }
}
