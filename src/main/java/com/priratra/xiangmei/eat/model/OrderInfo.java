/*
 * Carries the detail fields of a single order, read from one flat JSON object by parseJsonObject:
 * the order number, timestamps, shipping and payment data, amounts and status. OrderDetail uses it
 * for its order_info part. Beyond parsing and accessors there is no logic; the money values are
 * kept as separate doubles and no total is computed here.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable{

    /** 订单编号 **/
    private String order_sn;

    /** 下单时间 **/
    private long add_time;

    /** 物流公司 **/
    private String invoice_company;

    /** 运单号 **/
    private String invoice_no;

    /** 发货时间 **/
    private long shipping_time;

    /** 运费 **/
    private double free_money;

    /** 支付方式 **/
    private Integer payment;

    /** 订单价格 **/
    private double order_free;

    /** 优惠券抵扣金额 **/
    private double coupon_free;

    /** 订单状态 **/
    private Integer status;

    /**
     * Returns null when jsonObject is null, which lets OrderDetail leave an absent order_info
     * unset. Otherwise every key is optional: strings default to empty, add_time, shipping_time,
     * payment and status default to 0, and the three money fields default to NaN.
     */
    public static OrderInfo parseJsonObject(JSONObject jsonObject) {
        OrderInfo model = null;
        if (jsonObject != null) {
            model = new OrderInfo();
            model.setOrder_sn(jsonObject.optString("order_sn"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            model.setInvoice_company(jsonObject.optString("invoice_company"));
            model.setInvoice_no(jsonObject.optString("invoice_no"));
            // An absent shipping_time reads as 0, which cannot be told apart from an explicit 0 in
            // the JSON.
            model.setShipping_time(jsonObject.optLong("shipping_time"));
            model.setFree_money(jsonObject.optDouble("free_money"));
            // payment and status are stored as boxed Integer values but are never null after
            // parsing, because optInt returns a primitive int.
            model.setPayment(jsonObject.optInt("payment"));
            model.setOrder_free(jsonObject.optDouble("order_free"));
            // coupon_free is stored as read; it is not subtracted from order_free or free_money
            // here.
            model.setCoupon_free(jsonObject.optDouble("coupon_free"));
            model.setStatus(jsonObject.optInt("status"));
        }
        return model;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getInvoice_company() {
        return invoice_company;
    }

    public void setInvoice_company(String invoice_company) {
        this.invoice_company = invoice_company;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public long getShipping_time() {
        return shipping_time;
    }

    public void setShipping_time(long shipping_time) {
        this.shipping_time = shipping_time;
    }

    public double getFree_money() {
        return free_money;
    }

    public void setFree_money(double free_money) {
        this.free_money = free_money;
    }

    public Integer getPayment() {
        return payment;
    }

    public void setPayment(Integer payment) {
        this.payment = payment;
    }

    public double getOrder_free() {
        return order_free;
    }

    public void setOrder_free(double order_free) {
        this.order_free = order_free;
    }

    public double getCoupon_free() {
        return coupon_free;
    }

    public void setCoupon_free(double coupon_free) {
        this.coupon_free = coupon_free;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
