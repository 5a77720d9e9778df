/*
 * Turns one address JSON object from the server into an Address through parseJsonObject. The rest
 * of the class only stores and returns the five fields. Because it is Serializable, an instance
 * can be put into an Intent or Bundle as a Serializable extra.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One delivery address of the user. address is the full text line; is_default is 1 for the
 * default address and 2 otherwise.
 */
public class Address implements Serializable {
    private int address_id;
    private String consignee;
    private String phone;
    private String address;
    private int is_default;

    /**
     * Returns null for a null object; missing keys fall back to 0 or "".
     */
    public static Address parseJsonObject(JSONObject jsonObject) {
        Address model = null;
        if (jsonObject != null) {
            model = new Address();
            // optInt also accepts a numeric string, so "12" in the JSON yields 12.
            model.setAddress_id(jsonObject.optInt("address_id"));
            model.setConsignee(jsonObject.optString("consignee"));
            model.setPhone(jsonObject.optString("phone"));
            model.setAddress(jsonObject.optString("address"));
            model.setIs_default(jsonObject.optInt("is_default"));
            // Address declares no toString, so Object's version is logged: the class name and a
            // hash code, not the consignee or phone.
            LogUtil.i("Address", model.toString());
        }
        return model;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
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

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
