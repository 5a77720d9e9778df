/*
 * Groups the goods, buyer and order parts of one order detail. Each part is parsed from its own
 * nested JSON object by that part's parseJsonObject.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderDetail implements Serializable{
    private GoodsInfo goods_info;
    private BuyerInfo buyer_info;
    private OrderInfo order_info;

    /**
     * Returns null only for a null argument. A part is stored only when its parser returns
     * non-null, so a missing sub-object leaves that field null. For order_info this always happens
     * when the key is absent: optJSONObject then gives null, and OrderInfo.parseJsonObject returns
     * null for it.
     */
    public static OrderDetail parseJsonObject(JSONObject jsonObject) {
        OrderDetail model = null;
        if (jsonObject != null) {
            model = new OrderDetail();
            GoodsInfo goodsInfo = GoodsInfo.parseJsonObject(jsonObject.optJSONObject("goods_info"));
            if(goodsInfo != null)
                model.setGoods_info(goodsInfo);

            BuyerInfo buyerInfo = BuyerInfo.parseJsonObject(jsonObject.optJSONObject("buyer_info"));
            if(buyerInfo != null)
                model.setBuyer_info(buyerInfo);

            OrderInfo orderInfo = OrderInfo.parseJsonObject(jsonObject.optJSONObject("order_info"));
            if(orderInfo != null)
                model.setOrder_info(orderInfo);
        }
        return model;
    }

    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    public BuyerInfo getBuyer_info() {
        return buyer_info;
    }

    public void setBuyer_info(BuyerInfo buyer_info) {
        this.buyer_info = buyer_info;
    }

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfo order_info) {
        this.order_info = order_info;
    }
}
