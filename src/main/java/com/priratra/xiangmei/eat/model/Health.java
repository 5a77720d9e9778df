/*
 * Holds a health profile parsed from one JSON object: ids, gender, an age split into year, month
 * and day, height, weight, several integer-coded lifestyle answers, a separate age value and an
 * add time. parseJsonObject copies each key into the field of the same name and logs the result;
 * the accessors add no checks or conversions.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Health implements Serializable{
    /**
     * All fields are primitives, so a fresh instance reads 0 everywhere until parseJsonObject or a
     * setter fills it.
     */
    private int mf_id;
    private int user_id;
    private int mf_gender;
    private int mf_age_year;
    private int mf_age_month;
    private int mf_age_day;
    private int mf_height;
    private int mf_weight;
    private int mf_laodong;
    private int mf_chouyan;
    private int mf_yinshi;
    private int mf_yinjiu;
    private int mf_shuimian;
    private int mf_toilet;
    private int mf_zhitong;
    /**
     * Parsed on its own from the "age" key, not computed from mf_age_year, mf_age_month or
     * mf_age_day, so the two can disagree if the JSON does.
     */
    private int age;
    /**
     * A long read with optLong, so values beyond the int range are kept; an absent key gives 0.
     */
    private long add_time;


    /**
     * Returns null only for null input. Every int field uses optInt, so an absent key and an
     * explicit 0 look the same; a numeric string such as "170" for mf_height is coerced to 170,
     * and a fractional 65.8 for mf_weight is truncated to 65.
     */
    public static Health parseJsonObject(JSONObject jsonObject) {
        Health model = null;
        if (jsonObject != null) {
            model = new Health();

            model.setMf_id(jsonObject.optInt("mf_id"));
            model.setUser_id(jsonObject.optInt("user_id"));
            model.setMf_gender(jsonObject.optInt("mf_gender"));
            model.setMf_age_year(jsonObject.optInt("mf_age_year"));
            model.setMf_age_month(jsonObject.optInt("mf_age_month"));
            model.setMf_age_day(jsonObject.optInt("mf_age_day"));
            model.setMf_height(jsonObject.optInt("mf_height"));
            model.setMf_weight(jsonObject.optInt("mf_weight"));
            model.setMf_laodong(jsonObject.optInt("mf_laodong"));
            model.setMf_chouyan(jsonObject.optInt("mf_chouyan"));
            // Setter order differs from field order here (yinjiu before yinshi), but each setter
            // touches only its own field, so the order has no effect.
            model.setMf_yinjiu(jsonObject.optInt("mf_yinjiu"));
            model.setMf_yinshi(jsonObject.optInt("mf_yinshi"));
            model.setMf_shuimian(jsonObject.optInt("mf_shuimian"));
            model.setMf_toilet(jsonObject.optInt("mf_toilet"));
            model.setMf_zhitong(jsonObject.optInt("mf_zhitong"));
            model.setAge(jsonObject.optInt("age"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            // toString is not overridden here, so the logged line carries the object identity
            // rather than the parsed values.
            LogUtil.i("Health", model.toString());
        }
        return model;
    }

    public int getMf_id() {
        return mf_id;
    }

    public void setMf_id(int mf_id) {
        this.mf_id = mf_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getMf_gender() {
        return mf_gender;
    }

    public void setMf_gender(int mf_gender) {
        this.mf_gender = mf_gender;
    }

    public int getMf_age_year() {
        return mf_age_year;
    }

    public void setMf_age_year(int mf_age_year) {
        this.mf_age_year = mf_age_year;
    }

    public int getMf_age_month() {
        return mf_age_month;
    }

    public void setMf_age_month(int mf_age_month) {
        this.mf_age_month = mf_age_month;
    }

    public int getMf_age_day() {
        return mf_age_day;
    }

    public void setMf_age_day(int mf_age_day) {
        this.mf_age_day = mf_age_day;
    }

    public int getMf_height() {
        return mf_height;
    }

    public void setMf_height(int mf_height) {
        this.mf_height = mf_height;
    }

    public int getMf_weight() {
        return mf_weight;
    }

    public void setMf_weight(int mf_weight) {
        this.mf_weight = mf_weight;
    }

    public int getMf_laodong() {
        return mf_laodong;
    }

    public void setMf_laodong(int mf_laodong) {
        this.mf_laodong = mf_laodong;
    }

    public int getMf_chouyan() {
        return mf_chouyan;
    }

    public void setMf_chouyan(int mf_chouyan) {
        this.mf_chouyan = mf_chouyan;
    }

    public int getMf_yinjiu() {
        return mf_yinjiu;
    }

    public void setMf_yinjiu(int mf_yinjiu) {
        this.mf_yinjiu = mf_yinjiu;
    }

    public int getMf_yinshi() {
        return mf_yinshi;
    }

    public void setMf_yinshi(int mf_yinshi) {
        this.mf_yinshi = mf_yinshi;
    }

    public int getMf_shuimian() {
        return mf_shuimian;
    }

    public void setMf_shuimian(int mf_shuimian) {
        this.mf_shuimian = mf_shuimian;
    }

    public int getMf_toilet() {
        return mf_toilet;
    }

    public void setMf_toilet(int mf_toilet) {
        this.mf_toilet = mf_toilet;
    }

    public int getMf_zhitong() {
        return mf_zhitong;
    }

    public void setMf_zhitong(int mf_zhitong) {
        this.mf_zhitong = mf_zhitong;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
