/*
 * Result of a successful purchase: the order number as a string and the reservation id as an int.
 */
package com.priratra.xiangmei.eat.entity.expert;

/**
 * 购买成功后获取预约id
 */
public class OrderBuy {
    public String reserve_order_sn;
    public int dr_id;
}
