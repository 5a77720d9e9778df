/*
 * Holds one goods entry with specification and price data parsed from a flat JSON object.
 * parseJsonObject copies eight keys into fields of the same names, and the accessors expose them
 * unchanged.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsInfo implements Serializable {
    private Integer goods_id;
    private String goods_name;
    private String thumb_image;
    private String provider_name;
    private String spe_name_1;
    private String spec_first;
    private double price;
    /**
     * Read with optInt, so a fractional JSON value such as 2.7 is truncated to 2.
     */
    private int goods_number;

    /**
     * Null input returns null. An absent goods_id or goods_number gives 0 and absent strings give
     * empty strings, but an absent price gives NaN from optDouble, not 0, so a check such as price
     * > 0 is false for a missing price.
     */
    public static GoodsInfo parseJsonObject(JSONObject jsonObject){
        GoodsInfo model=null;
        if(jsonObject!=null){
            model = new GoodsInfo();
            model.setGoodsId(jsonObject.optInt("goods_id"));
            model.setGoods_number(jsonObject.optInt("goods_number"));
            model.setGoodsName(jsonObject.optString("goods_name"));
            model.setThumb_image(jsonObject.optString("thumb_image"));
            model.setProvider_name(jsonObject.optString("provider_name"));
            model.setSpe_name_1(jsonObject.optString("spe_name_1"));
            model.setSpec_first(jsonObject.optString("spec_first"));
            model.setPrice(jsonObject.optDouble("price"));
        }
        return model;
    }


    /**
     * Spelled getGoodsid, like Goods and GoodsDetail, while the setter is setGoodsId.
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

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getProvider_name() {
        return provider_name;
    }

    public void setProvider_name(String provider_name) {
        this.provider_name = provider_name;
    }

    public String getSpe_name_1() {
        return spe_name_1;
    }

    public void setSpe_name_1(String spe_name_1) {
        this.spe_name_1 = spe_name_1;
    }

    public String getSpec_first() {
        return spec_first;
    }

    public void setSpec_first(String spec_first) {
        this.spec_first = spec_first;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
