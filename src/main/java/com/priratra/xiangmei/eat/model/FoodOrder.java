/*
 * Holds an order's numeric id and its order number string in public fields.
 */
package com.priratra.xiangmei.eat.model;

public class FoodOrder {
    /**
     * 订单id
     */
    public int order_id;
    /**
     * 订单编号
     */
    public String order_sn;
}
