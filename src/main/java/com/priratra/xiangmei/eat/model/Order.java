/*
 * Models one order summary parsed by parseJsonObject from a JSON object that may carry a nested
 * goods_list array. Scalar fields are copied first. Then each array element is passed to
 * GoodsInfo.parseJsonObject and the results are collected into an ArrayList stored on the model.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable {

    /** 订单id **/
    private Integer order_id;

    /** 商品件数 **/
    private Integer goods_count;

    /** 订单状态 **/
    private Integer status;

    /** 商品合计金额 **/
    private double goods_amount;

    /** 下单时间 **/
    private long add_time;

    /** 商品信息列表 **/
    private ArrayList<GoodsInfo> goods_list;

    /**
     * Returns null only for a null argument. The Integer fields are filled from optInt, so after
     * parsing they hold 0 rather than null when a key is absent. goods_amount becomes NaN when
     * missing, because optDouble defaults to NaN.
     */
    public static Order parseJsonObject(JSONObject jsonObject) {
        Order model = null;
        if (jsonObject != null) {
            model = new Order();
            model.setOrder_id(jsonObject.optInt("order_id"));
            model.setGoods_count(jsonObject.optInt("goods_count"));
            model.setStatus(jsonObject.optInt("status"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            model.setGoods_amount(jsonObject.optDouble("goods_amount"));

            JSONArray goodsArray = jsonObject.optJSONArray("goods_list");
            // The list is created even when the array is missing or empty, so a parsed Order
            // always has a non-null goods_list.
            ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
            if (goodsArray != null && goodsArray.length() > 0) {
                int goodsSize = goodsArray.length();
                for (int i = 0; i < goodsSize; i++) {
                    JSONObject goodsItem = goodsArray.optJSONObject(i);
                    GoodsInfo goodsInfo = GoodsInfo.parseJsonObject(goodsItem);
                    // Elements whose parse returns null are dropped, so the list can be shorter
                    // than the array; for example, three entries with one null result give two
                    // items. goods_count is read separately and is not checked against the list
                    // size.
                    if (goodsInfo != null) {
                        goodsList.add(goodsInfo);
                    }
                }
            }
            model.setGoods_list(goodsList);
        }
        return model;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public Integer getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(Integer goods_count) {
        this.goods_count = goods_count;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public ArrayList<GoodsInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<GoodsInfo> goods_list) {
        this.goods_list = goods_list;
    }
}
