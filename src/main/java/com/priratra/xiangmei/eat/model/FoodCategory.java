/*
 * Builds a food category and its list of goods from a JSON object: parseJsonObject reads the
 * category fields, then hands each array element to Goods.parseJsonObject and keeps the non-null
 * results. The id field is never set by parsing; only the constructors or setId fill it.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodCategory {
    private Long id;
    private Integer cate_id;
    private String cate_name;
    private String cate_icon;


    /**
     * Never null after parseJsonObject, though possibly empty; with the no-arg or id constructors
     * it stays null until setGoodsList is called.
     */
    private ArrayList<Goods> goods_list;

    public FoodCategory() {
    }

    public FoodCategory(Long id) {
        this.id = id;
    }

    public FoodCategory(Long id, Integer cate_id, String cate_name, String cate_icon) {
        this.id = id;
        this.cate_id = cate_id;
        this.cate_name = cate_name;
        this.cate_icon = cate_icon;
    }


    /**
     * Returns null when jsonObject is null. A missing cate_id is stored as 0 rather than null,
     * because optInt returns a primitive that is boxed into the Integer field.
     */
    public static FoodCategory parseJsonObject(JSONObject jsonObject) {
        FoodCategory model = null;
        if (jsonObject != null) {
            model = new FoodCategory();
            model.setCateId(jsonObject.optInt("cate_id"));
            model.setCateName(jsonObject.optString("cate_name"));
            model.setCateIcon(jsonObject.optString("cate_icon"));


            // optJSONArray returns null when goods_list is absent or not an array; the check below
            // then leaves tempList empty.
            JSONArray jsonArray = jsonObject.optJSONArray("goods_list");
            ArrayList<Goods> tempList = new ArrayList<Goods>();
            if (jsonArray != null && jsonArray.length() > 0) {
                int jsonSize = jsonArray.length();
                for (int i = 0; i < jsonSize; i++) {
                    // Non-object elements come back as null, Goods.parseJsonObject turns null into
                    // null, and the check below drops them; an array of two objects and one number
                    // yields a two-item list.
                    JSONObject listJSONobject = jsonArray.optJSONObject(i);
                    Goods good = Goods.parseJsonObject(listJSONobject);
                    if (good != null) {
                        tempList.add(good);
                    }
                }
            }
            model.setGoodsList(tempList);
            LogUtil.i("FoodCategory", model.toString());
        }


        return model;
    }



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCateId() {
        return cate_id;
    }

    public void setCateId(Integer cate_id) {
        this.cate_id = cate_id;
    }

    public String getCateName() {
        return cate_name;
    }

    public void setCateName(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCateIcon() {
        return cate_icon;
    }

    public void setCateIcon(String cate_icon) {
        this.cate_icon = cate_icon;
    }

    public ArrayList<Goods> getGoodsList() {
        return goods_list;
    }

    public void setGoodsList(ArrayList<Goods> goods_list) {
        this.goods_list = goods_list;
    }
}
