/*
 * Serializable detail record parsed from a reply whose fields sit inside a nested info object.
 * parseJsonObject copies scalar fields with optInt, optLong and optString, so absent keys become
 * zero or empty strings, and it flattens area_list from an array of objects into a list of their
 * area_name strings. getStarType turns the numeric star rating into a display label, so the label
 * depends only on what the parser stored in star.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvisoryDetail implements Serializable {
    private String d_portrait;
    private int d_gender;
    private int rf_gender;
    private int d_id;
    private String d_name;
    private int dr_id;
    private long add_time;
    private String rf_description;
    private int age;
    /**
     * After parsing this is never null: an absent or empty JSON array leaves it as an empty list.
     */
    private ArrayList<String> area_list;
    private int star;
    private int flag;
    private int surplus_time;

    public static AdvisoryDetail parseJsonObject(JSONObject jsonObject) {
        AdvisoryDetail model = null;
        if (jsonObject != null) {
            // The caller passes the reply's content. All fields, area_list included, come from this
            // "info" object, which is expected to be present.
            JSONObject infoJsonObject = jsonObject.optJSONObject("info");

            model = new AdvisoryDetail();
            model.setRf_description(infoJsonObject.optString("rf_description"));
            model.setRf_gender(infoJsonObject.optInt("rf_gender"));
            model.setD_gender(infoJsonObject.optInt("d_gender"));
            model.setDr_id(infoJsonObject.optInt("dr_id"));
            model.setD_id(infoJsonObject.optInt("d_id"));
            model.setAge(infoJsonObject.optInt("age"));
            model.setStar(infoJsonObject.optInt("star"));
            model.setAdd_time(infoJsonObject.optLong("add_time"));

            model.setFlag(infoJsonObject.optInt("flag"));
            model.setSurplus_time(infoJsonObject.optInt("surplus_time"));
            model.setD_portrait(infoJsonObject.optString("d_portrait"));
            model.setD_name(infoJsonObject.optString("d_name"));

            // Each array entry is read as an object and only its area_name is kept, so
            // [{"area_name":"A"},{"area_name":"B"}] becomes ["A", "B"]; entries must be objects,
            // since optJSONObject returns null otherwise and the chained optString call throws.
            JSONArray stringList = infoJsonObject.optJSONArray("area_list");
            ArrayList<String> tempStringList = new ArrayList<String>();
            if (stringList != null && stringList.length() > 0) {
                int stringSize = stringList.length();
                for (int i = 0; i < stringSize; i++) {
                    tempStringList.add(stringList.optJSONObject(i).optString("area_name"));
                }
            }
            // The list is stored as is, so whoever calls getArea_list shares this same instance
            // with the model.
            model.setArea_list(tempStringList);
        }
        return model;
    }

    /**
     * Maps star to a fixed Chinese label: 1 is very satisfied, 2 satisfied, 3 not satisfied. Any
     * other value, including the 0 that optInt stores when star is absent, returns an empty string
     * rather than null.
     */
    public String getStarType() {
        if (star == 1) {
            return "非常满意";
        } else if (star == 2) {
            return "满意";
        } else if (star == 3) {
            return "不满意";
        } else {
            return "";
        }
    }

    public int getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(int surplus_time) {
        this.surplus_time = surplus_time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getRf_gender() {
        return rf_gender;
    }

    public void setRf_gender(int rf_gender) {
        this.rf_gender = rf_gender;
    }

    public int getD_gender() {
        return d_gender;
    }

    public void setD_gender(int d_gender) {
        this.d_gender = d_gender;
    }

    public int getDr_id() {
        return dr_id;
    }

    public void setDr_id(int dr_id) {
        this.dr_id = dr_id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getRf_description() {
        return rf_description;
    }

    public void setRf_description(String rf_description) {
        this.rf_description = rf_description;
    }

    public String getD_portrait() {
        return d_portrait;
    }

    public void setD_portrait(String d_portrait) {
        this.d_portrait = d_portrait;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public ArrayList<String> getArea_list() {
        return area_list;
    }

    public void setArea_list(ArrayList<String> area_list) {
        this.area_list = area_list;
    }
}
