/*
 * Submits a bank-card withdrawal by POST. Success posts the raw content string and failure posts
 * the Integer code.
 */
package com.priratra.xiangmei.eat.http.request;

import com.android.volley.Request;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class WalletTixianBlankRequest extends AbstrctRequest {

    public WalletTixianBlankRequest(ParamsHelper params) {
        super(params);
    }

    @Override
    public String getUrl() {
        return "https://api.example/app/dietitians_center/submit_bank_withdraw";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // Shares its ids with WalletTixianAirplayRequest, so subscribers cannot tell the two
        // withdrawal kinds apart by event id.
        postEvent(EventConstants.WALLET_TIANXIAN_OK_SUCESS,result);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code.
        postEvent(EventConstants.WALLET_TIANXIAN_OK_FAILED,code);
    }

    /**
     * Overrides the base GET, so Volley sends this call as a POST.
     */
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
