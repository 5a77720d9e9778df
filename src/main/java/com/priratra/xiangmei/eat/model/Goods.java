/*
 * Holds a goods id and name parsed from JSON; FoodCategory builds its goods_list from these.
 * Instances are logged on creation.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Goods implements Serializable{
    private Integer goods_id;
    private String goods_name;

    /**
     * Returns null for null input, which lets FoodCategory skip non-object array elements; missing
     * keys give 0 and an empty name.
     */
    public static Goods parseJsonObject(JSONObject jsonObject) {
        Goods model = null;
        if (jsonObject != null) {
            model = new Goods();
            model.setGoodsId(jsonObject.optInt("goods_id"));
            model.setGoodsName(jsonObject.optString("goods_name"));
            LogUtil.i("Goods", model.toString());
        }
        return model;
    }



    /**
     * Spelled getGoodsid with a lower-case i, unlike setGoodsId, so calls must use this exact
     * name.
     */
    public Integer getGoodsid() {
        return goods_id;
    }

    public void setGoodsId(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public void setGoodsName(String goods_name) {
        this.goods_name = goods_name;
    }
}
