/*
 * One page of usable coupons, as Coupon items, together with its paging state; the class is marked
 * Serializable.
 */
package com.priratra.xiangmei.eat.entity.expert;

import com.priratra.xiangmei.eat.entity.PageConfig;
import com.priratra.xiangmei.eat.model.Coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 可用优惠券
 */
public class CouponInfo implements Serializable{
    public List<Coupon> coupon_list;
    public PageConfig page_config;
}
