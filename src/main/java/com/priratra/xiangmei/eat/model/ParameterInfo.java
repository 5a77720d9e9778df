/*
 * Represents one named parameter with a numeric value and a unit, parsed from a JSON object.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ParameterInfo implements Serializable {

    private Integer pa_id;
    private String pa_unit;
    private double pa_value;
    private String pa_name;

    /**
     * Returns null only for null input. pa_value uses optDouble, so it becomes NaN when missing or
     * non-numeric, while a string such as "2.5" is still converted to 2.5. pa_id becomes 0 when
     * absent. Logging uses the literal tag "ParameterInfo" and the inherited toString.
     */
    public static ParameterInfo parseJsonObject(JSONObject jsonObject) {
        ParameterInfo model = null;
        if (jsonObject != null) {
            model = new ParameterInfo();
            model.setPa_id(jsonObject.optInt("pa_id"));
            model.setPa_unit(jsonObject.optString("pa_unit"));
            model.setPa_name(jsonObject.optString("pa_name"));
            model.setPa_value(jsonObject.optDouble("pa_value"));
            LogUtil.i("ParameterInfo", model.toString());
        }
        return model;
    }

    public Integer getPa_id() {
        return pa_id;
    }
    public void setPa_id(Integer pa_id) {
        this.pa_id = pa_id;
    }
    public String getPa_unit() {
        return pa_unit;
    }
    public void setPa_unit(String pa_unit) {
        this.pa_unit = pa_unit;
    }
    public double getPa_value() {
        return pa_value;
    }
    public void setPa_value(double pa_value) {
        this.pa_value = pa_value;
    }

    public String getPa_name() {
        return pa_name;
    }

    public void setPa_name(String pa_name) {
        this.pa_name = pa_name;
    }
}
