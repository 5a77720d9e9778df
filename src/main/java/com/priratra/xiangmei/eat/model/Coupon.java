/*
 * Serializable coupon record parsed from a flat JSON object. Its fields are public and also have
 * getters and setters, so they can be changed either way with no checks.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon implements Serializable  {
    public int coupon_id;
    public int coupon_type;
    public int coupon_money;
    public int use_money;
    /**
     * Read with optLong, so values beyond int range are kept; the money fields are ints read with
     * optInt, so a fractional JSON amount such as 9.5 is truncated to 9.
     */
    public long disable_time;
    public String coupon_name;

    /**
     * Returns null only for a null argument; absent keys give zero or an empty coupon_name, and
     * each parsed coupon is logged under the tag Coupon.
     */
    public static Coupon parseJsonObject(JSONObject jsonObject) {
        Coupon model = null;
        if (jsonObject != null) {
            model = new Coupon();
            model.setCoupon_id(jsonObject.optInt("coupon_id"));
            model.setCoupon_type(jsonObject.optInt("coupon_type"));
            model.setCoupon_money(jsonObject.optInt("coupon_money"));
            model.setUse_money(jsonObject.optInt("use_money"));
            model.setDisable_time(jsonObject.optLong("disable_time"));
            model.setCoupon_name(jsonObject.optString("coupon_name"));
            LogUtil.i("Coupon", model.toString());
        }
        return model;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public int getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(int coupon_money) {
        this.coupon_money = coupon_money;
    }

    public int getUse_money() {
        return use_money;
    }

    public void setUse_money(int use_money) {
        this.use_money = use_money;
    }

    public long getDisable_time() {
        return disable_time;
    }

    public void setDisable_time(long disable_time) {
        this.disable_time = disable_time;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }
}
