/*
 * Parses a category name and the nested goods_list array. Each array element is handed to
 * FoodCategory.parseJsonObject, and the results are kept in array order. The list is built
 * completely before it is set on the model.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A symptom category with its two food groups: index 0 is what suits it, index 1 what to avoid.
 */
public class FunctionCategory {
    private String cate_name;
    private ArrayList<FoodCategory> goods_list;

    /**
     * Null in, null out. goods_list is always a list, possibly empty, never null.
     */
    public static FunctionCategory parseJsonObject(JSONObject jsonObject) {
        FunctionCategory model = null;
        if (jsonObject != null) {
            model = new FunctionCategory();
            model.setCateName(jsonObject.optString("cate_name"));

            // optJSONArray gives null when the key is missing or does not hold an array. The loop
            // is then skipped and an empty list is set.
            JSONArray jsonArray = jsonObject.optJSONArray("goods_list");
            ArrayList<FoodCategory> tempList = new ArrayList<FoodCategory>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. Any null
                    // result is dropped, and the later groups move down one index, so the avoid
                    // group can end up at index 0.
                    FoodCategory group = FoodCategory.parseJsonObject(jsonArray.optJSONObject(i));
                    if (group != null) {
                        tempList.add(group);
                    }
                }
            }
            model.setGoodsList(tempList);
            LogUtil.i("FunctionCategory", model.toString());
        }
        return model;
    }

    public String getCateName() {
        return cate_name;
    }

    public void setCateName(String cate_name) {
        this.cate_name = cate_name;
    }

    public ArrayList<FoodCategory> getGoodsList() {
        return goods_list;
    }

    public void setGoodsList(ArrayList<FoodCategory> goods_list) {
        this.goods_list = goods_list;
    }
}
