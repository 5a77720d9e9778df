/*
 * Holds one product specification, its id, label and price, parsed from a JSON object.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SpecInfo implements Serializable {
    private Integer spec_id;
    private String spec_first;
    private double price;

    /**
     * Returns null only for null input. When absent, spec_id becomes 0 and spec_first an empty
     * string, while price becomes NaN, so a missing price can be told apart from 0 with
     * Double.isNaN.
     */
    public static SpecInfo parseJsonObject(JSONObject jsonObject) {
        SpecInfo model = null;
        if (jsonObject != null) {
            model = new SpecInfo();
            model.setSpec_id(jsonObject.optInt("spec_id"));
            model.setSpec_first(jsonObject.optString("spec_first"));
            model.setPrice(jsonObject.optDouble("price"));
        }
        return model;
    }

    public Integer getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(Integer spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_first() {
        return spec_first;
    }

    public void setSpec_first(String spec_first) {
        this.spec_first = spec_first;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
