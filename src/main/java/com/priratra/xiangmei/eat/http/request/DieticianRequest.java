/*
 * Loads a dietitian list with GET. The isSearch flag chosen at construction decides whether
 * results go under the search ids or the plain list ids. On success the payload is a DetianList.
 */
package com.priratra.xiangmei.eat.http.request;

import com.priratra.xiangmei.eat.entity.detian.DetianList;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class DieticianRequest extends AbstrctRequest {

    /**
     * Set only through the two-argument constructor; the one-argument form leaves it false, giving
     * the plain list ids.
     */
    private boolean isSearch = false;

    public DieticianRequest( ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    public DieticianRequest(ParamsHelper paramsHelper,boolean search) {
        super(paramsHelper);
        this.isSearch = search;
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/list_view";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String result) {
        // Uses the base class's shared gson instead of creating a new one.
        DetianList detianList = gson.fromJson(result, DetianList.class);
        postEvent(isSearch? EventConstants.DETICAN_SEARCH_LIST_SUCESS : EventConstants.DETICAN_LIST_SUCESS,detianList);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // Failure posts only the chosen id, with no code.
        postEvent(isSearch? EventConstants.DETICAN_SEARCH_LIST_FAILED : EventConstants.DETICAN_LIST_FAILED);
    }

}
