/*
 * Holds one evaluation entry parsed from JSON: goods id, goods name, thumbnail image and a
 * text_content string, with a getter and setter for each.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FoodEvaluation implements Serializable {
    private int goods_id;
    private String goods_name;
    private String thumb_image;

    /**
     * Null input gives null; absent text keys become empty strings and an absent goods_id becomes
     * 0.
     */
    public static FoodEvaluation parseJsonObject(JSONObject jsonObject) {
        FoodEvaluation model = null;
        if (jsonObject != null) {
            model = new FoodEvaluation();
            model.setGoods_name(jsonObject.optString("goods_name"));
            model.setThumb_image(jsonObject.optString("thumb_image"));
            model.setText_content(jsonObject.optString("text_content"));
            model.setGoods_id(jsonObject.optInt("goods_id"));
        }
        return model;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    /**
     * Declared after the accessors but an ordinary instance field, filled by parseJsonObject from
     * "text_content" and serialized with the others.
     */
    private String text_content;
}
