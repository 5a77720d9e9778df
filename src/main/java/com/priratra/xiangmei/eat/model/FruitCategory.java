/*
 * Maps one JSON object to a fruit item with goods id, name, thumbnail and share count, and logs it
 * after parsing. It does not implement Serializable.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import org.json.JSONObject;

public class FruitCategory {
    /**
     * Left null by parseJsonObject; only setId fills it.
     */
    private Long id;
    private Integer goods_id;
    private String goods_name;
    private String thumb_image;
    private Integer share_count;


    /**
     * Null input returns null; a missing goods_id or share_count becomes a boxed 0, not null, so
     * callers cannot use null to detect an absent value.
     */
    public static FruitCategory parseJsonObject(JSONObject jsonObject) {
        FruitCategory model = null;
        if (jsonObject != null) {
            model = new FruitCategory();
            model.setGoodsId(jsonObject.optInt("goods_id"));
            model.setShareCount(jsonObject.optInt("share_count"));
            model.setGoodsName(jsonObject.optString("goods_name"));
            model.setThumbImage(jsonObject.optString("thumb_image"));
            LogUtil.i("FruitCategory", model.toString());
        }
        return model;
    }



    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoodsId() {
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

    public String getThumbImage() {
        return thumb_image;
    }

    public void setThumbImage(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public Integer getShareCount() {
        return share_count;
    }

    public void setShareCount(Integer share_count) {
        this.share_count = share_count;
    }
}
