/*
 * Maps one JSON object to a favorited goods entry with id, name, thumbnail, summary and share
 * count, then logs the built model through LogUtil. The class implements Serializable, so
 * instances can go through Java serialization.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class FavoriteFood implements Serializable {
    private int share_count;
    private String goods_name;
    private int goods_id;
    private String thumb_image;
    private String ga_summary;


    /**
     * A null object yields null; for a present object, missing numeric keys read as 0 and missing
     * text keys as empty strings, so a goods_id of 0 cannot be told apart from an absent one.
     */
    public static FavoriteFood parseJsonObject(JSONObject jsonObject) {
        FavoriteFood model = null;
        if (jsonObject != null) {
            model = new FavoriteFood();
            model.setShare_count(jsonObject.optInt("share_count"));
            model.setGoods_id(jsonObject.optInt("goods_id"));
            model.setGoods_name(jsonObject.optString("goods_name"));
            model.setThumb_image(jsonObject.optString("thumb_image"));
            model.setGa_summary(jsonObject.optString("ga_summary"));
            // The class does not override toString, so the logged text is the default
            // class-name-and-hash form, not the field values.
            LogUtil.i("FavoriteFood", model.toString());
        }
        return model;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getGa_summary() {
        return ga_summary;
    }

    public void setGa_summary(String ga_summary) {
        this.ga_summary = ga_summary;
    }
}
