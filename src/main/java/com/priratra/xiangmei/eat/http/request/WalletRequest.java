/*
 * Loads the dietitian centre wallet with GET. On success it posts WalletData, and on failure the
 * Integer code.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.entity.expert.WalletData;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class WalletRequest extends AbstrctRequest {

    public WalletRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians_center/my_wallet";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // A new Gson maps the unwrapped content onto WalletData.
        WalletData data = new Gson().fromJson(result, WalletData.class);
        postEvent(EventConstants.WALLET_SUCESS,data);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code. A code of 8 is also
        // posted by itself through postEvent.
        postEvent(EventConstants.WALLET_FAILED,code);
    }

}
