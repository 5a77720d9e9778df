/*
 * Holds the data for confirming an order of a single product. Counts and the total come from the
 * top level of the JSON, and product details come from a nested goods_info object. parseJsonObject
 * fills both groups. The getter and setter for goods_id and goods_name use camel-case names,
 * unlike the other fields.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderConfirm implements Serializable {


    /** 优惠券数量 **/
    private Integer coupon_count;

    /** 商品id **/
    private Integer goods_id;

    /** 商品名称 **/
    private String goods_name;

    /** 商品图片缩略图 **/
    private String thumb_image;

    /** 商品大类及规格名称 **/
    private String spe_name_1;

    /** 商品规格 **/
    private String spec_first;

    /** 运费 **/
    private double free_money;

    /** 商品合计金额 **/
    private Double goods_amount;

    /** 商品件数 **/
    private Integer goods_count;

    /** 商品价格 **/
    private double price;

    /**
     * Returns null for a null argument. Otherwise it reads the top-level keys coupon_count,
     * goods_count and goods_amount first. A missing goods_amount yields NaN wrapped in a Double,
     * not null.
     */
    public static OrderConfirm parseJsonObject(JSONObject jsonObject) {
        OrderConfirm model = null;
        if (jsonObject != null) {
            model = new OrderConfirm();
            model.setCoupon_count(jsonObject.optInt("coupon_count"));
            model.setGoods_count(jsonObject.optInt("goods_count"));
            model.setGoods_amount(jsonObject.optDouble("goods_amount"));
            // Each product field looks up goods_info again and calls a method on the result
            // directly. This requires goods_info to be a JSON object: otherwise optJSONObject
            // yields null, and dereferencing it throws a NullPointerException out of this method
            // before the remaining fields are set.
            model.setGoodsId(jsonObject.optJSONObject("goods_info").optInt("goods_id"));
            model.setGoodsName(jsonObject.optJSONObject("goods_info").optString("goods_name"));
            // free_money and price are read from goods_info, not from the top level, and become
            // NaN when absent.
            model.setFree_money(jsonObject.optJSONObject("goods_info").optDouble("free_money"));
            model.setPrice(jsonObject.optJSONObject("goods_info").optDouble("price"));
            model.setThumb_image(jsonObject.optJSONObject("goods_info").optString("thumb_image"));
            model.setSpe_name_1(jsonObject.optJSONObject("goods_info").optString("spe_name_1"));
            model.setSpec_first(jsonObject.optJSONObject("goods_info").optString("spec_first"));
        }
        return model;
    }

    public Integer getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(Integer coupon_count) {
        this.coupon_count = coupon_count;
    }

    public double getFree_money() {
        return free_money;
    }

    public void setFree_money(double free_money) {
        this.free_money = free_money;
    }

    /**
     * The getter is named getGoodsid while the setter is setGoodsId, so callers must use these
     * exact spellings.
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

    public Integer getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(Integer goods_count) {
        this.goods_count = goods_count;
    }

    public Double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(Double goods_amount) {
        this.goods_amount = goods_amount;
    }
}
