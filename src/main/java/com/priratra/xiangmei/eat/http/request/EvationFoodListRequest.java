/*
 * Loads the goods list for a dietitian with GET. It posts a FoodRespose on success and the error
 * code on failure.
 */
package com.priratra.xiangmei.eat.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.xiangmei.eat.entity.detian.FoodRespose;
import com.priratra.xiangmei.eat.http.AbstrctRequest;
import com.priratra.xiangmei.eat.http.ParamsHelper;
import com.priratra.xiangmei.eat.util.EventConstants;

import java.util.Map;

public class EvationFoodListRequest extends AbstrctRequest {

    public EvationFoodListRequest(ParamsHelper paramsHelper) {
        super(paramsHelper);
    }

    @Override
    public String getUrl() {
        return "http://api.example/app/dietitians/dietitians_goods_list";
    }

    @Override
    public Map<String, String> getParams() {
        return mParamsHelper.getParams();
    }

    @Override
    public void hanleMessage(String response) {
        // An anonymous TypeToken of a non-generic class gives the same Type as FoodRespose.class,
        // so this parse behaves like a plain class lookup.
        FoodRespose foodRespose = new Gson().fromJson(response, new TypeToken<FoodRespose>() {
        }.getType());
        postEvent(EventConstants.EVATION_FOOD_SUCESS,foodRespose);
    }

    @Override
    public void hanleError(int code, Exception e) {
        // code is -1 for a local failure, and otherwise the server's code.
        postEvent(EventConstants.EVATION_FOOD_FAILED,code);
    }
}
