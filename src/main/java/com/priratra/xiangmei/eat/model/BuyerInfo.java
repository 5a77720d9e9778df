/*
 * Parses the buyer part of an order JSON object into four strings: consignee, phone, the address
 * as one line and the buyer's postscript. There is no logic beyond the parser and plain accessors.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Delivery details of one order.
 */
public class BuyerInfo implements Serializable {
    private String consignee;
    private String phone;
    private String address;
    private String postscript;

    /**
     * Returns null for a null object; missing keys fall back to "".
     */
    public static BuyerInfo parseJsonObject(JSONObject jsonObject) {
        // Stays null when jsonObject is null, so callers must check before reading any field.
        BuyerInfo model = null;
        if (jsonObject != null) {
            model = new BuyerInfo();
            model.setConsignee(jsonObject.optString("consignee"));
            model.setPhone(jsonObject.optString("phone"));
            model.setAddress(jsonObject.optString("address"));
            model.setPostscript(jsonObject.optString("postscript"));
            // BuyerInfo has no toString, so only the class name and hash code are logged.
            LogUtil.i("BuyerInfo", model.toString());
        }
        return model;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }
}
