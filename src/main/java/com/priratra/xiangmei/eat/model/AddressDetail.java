/*
 * Builds an AddressDetail from one JSON object in parseJsonObject and otherwise just carries its
 * eleven fields. Unlike Address, it keeps the address split into consignee, phone, zipcode and a
 * detail line. It also holds the three region ids, each next to a display name. The ids and the
 * names are read separately and are not checked against each other, so a changed id needs its name
 * updated too.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An address opened for editing. province, city and area are region ids from the local region
 * data; optString keeps them non-null, as the region lookups require.
 */
public class AddressDetail implements Serializable {
    private String consignee;
    private String phone;
    private String zipcode;
    private String detail_address;
    private int is_default;
    private String province;
    private String city;
    private String area;
    private String province_name;
    private String city_name;
    private String area_name;

    /**
     * Returns null for a null object; missing keys fall back to 0 or "".
     */
    public static AddressDetail parseJsonObject(JSONObject jsonObject) {
        // Stays null when jsonObject is null, so every caller has to check the result before
        // reading fields.
        AddressDetail model = null;
        if (jsonObject != null) {
            model = new AddressDetail();
            model.setConsignee(jsonObject.optString("consignee"));
            model.setPhone(jsonObject.optString("phone"));
            model.setZipcode(jsonObject.optString("zipcode"));
            model.setDetail_address(jsonObject.optString("detail_address"));
            // A missing key gives 0 here, which is neither of the 1 or 2 values that Address uses
            // for is_default.
            model.setIs_default(jsonObject.optInt("is_default"));
            // optString turns a numeric JSON value into its text, so a province sent as the number
            // 110000 is stored as "110000".
            model.setProvince(jsonObject.optString("province"));
            model.setCity(jsonObject.optString("city"));
            model.setArea(jsonObject.optString("area"));
            model.setProvince_name(jsonObject.optString("province_name"));
            model.setCity_name(jsonObject.optString("city_name"));
            model.setArea_name(jsonObject.optString("area_name"));
            // There is no toString override, so only the class name and a hash code are logged,
            // never the phone or address.
            LogUtil.i("AddressDetail", model.toString());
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

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
