/*
 * Serializable dietitian profile parsed from one flat JSON object by parseJsonObject, which copies
 * scalar fields through their setters and flattens area_list from an array of objects into a list
 * of area_name strings. Absent string keys become empty strings and absent int keys become 0, but
 * ask_money is read with optDouble and so becomes NaN when absent. The remaining methods are plain
 * getters and setters, and each parse logs the new instance.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DietitianInfo implements Serializable {
    private int d_id;
    private int is_buy;
    private int d_gender;
    private String d_name;
    private String d_portrait;
    private String d_phone;
    private String address;
    private String card_number;
    private String d_summary;
    /**
     * NaN, not 0, when the key is missing, since optDouble's default is NaN; every comparison such
     * as ask_money > 0 is then false.
     */
    private double ask_money;
    private String text_content;
    /**
     * Never null after parsing: a missing or empty array leaves an empty list, and the getter
     * returns this same list rather than a copy.
     */
    private ArrayList<String> area_list;
    private int collect_count;
    private int food_count;

    /**
     * Returns null only for a null argument. Example:
     * {"d_id":9,"ask_money":20.5,"area_list":[{"area_name":"A"}]} gives d_id 9, ask_money 20.5,
     * area_list ["A"], d_name "" and is_buy 0.
     */
    public static DietitianInfo parseJsonObject(JSONObject jsonObject) {
        DietitianInfo model = null;
        if (jsonObject != null) {
            model = new DietitianInfo();
            model.setD_id(jsonObject.optInt("d_id"));
            model.setD_gender(jsonObject.optInt("d_gender"));
            model.setCollect_count(jsonObject.optInt("collect_count"));
            model.setFood_count(jsonObject.optInt("food_count"));
            model.setIs_buy(jsonObject.optInt("is_buy"));
            model.setD_summary(jsonObject.optString("d_summary"));
            model.setD_name(jsonObject.optString("d_name"));
            model.setD_portrait(jsonObject.optString("d_portrait"));
            model.setCard_number(jsonObject.optString("card_number"));
            model.setAddress(jsonObject.optString("address"));
            model.setD_phone(jsonObject.optString("d_phone"));
            model.setAsk_money(jsonObject.optDouble("ask_money"));
            model.setText_content(jsonObject.optString("text_content"));

            JSONArray stringList = jsonObject.optJSONArray("area_list");
            ArrayList<String> tempStringList = new ArrayList<String>();
            if (stringList != null && stringList.length() > 0) {
                int stringSize = stringList.length();
                for (int i = 0; i < stringSize; i++) {
                    // Entries must be JSON objects: optJSONObject returns null for anything else,
                    // and the chained optString call then throws.
                    tempStringList.add(stringList.optJSONObject(i).optString("area_name"));
                }
            }
            model.setArea_list(tempStringList);
            // With no toString override, the logged text is the default class name and hash.
            LogUtil.i("DietitianInfo", model.toString());
        }
        return model;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
    }

    public int getD_gender() {
        return d_gender;
    }

    public void setD_gender(int d_gender) {
        this.d_gender = d_gender;
    }

    public String getD_phone() {
        return d_phone;
    }

    public void setD_phone(String d_phone) {
        this.d_phone = d_phone;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getD_portrait() {
        return d_portrait;
    }

    public void setD_portrait(String d_portrait) {
        this.d_portrait = d_portrait;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getD_summary() {
        return d_summary;
    }

    public void setD_summary(String d_summary) {
        this.d_summary = d_summary;
    }

    public double getAsk_money() {
        return ask_money;
    }

    public void setAsk_money(double ask_money) {
        this.ask_money = ask_money;
    }

    public ArrayList<String> getArea_list() {
        return area_list;
    }

    public void setArea_list(ArrayList<String> area_list) {
        this.area_list = area_list;
    }

    public int getFood_count() {
        return food_count;
    }

    public void setFood_count(int food_count) {
        this.food_count = food_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }
}
