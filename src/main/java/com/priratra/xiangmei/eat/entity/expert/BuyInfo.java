/*
 * Data shown before buying a consultation: how many coupons the user holds, plus the consultant's
 * name, portrait, consultation count and price, all as strings.
 */
package com.priratra.xiangmei.eat.entity.expert;

/**
 * 购买咨询信息
 */
public class BuyInfo {

    /**
     * 优惠券数量
     */
    public int coupon_count;
    public InfoEntity info;

    public static class InfoEntity {
        public String d_name;
        public String d_portrait;
        public String ask_count;
        public String ask_money;
    }
}
