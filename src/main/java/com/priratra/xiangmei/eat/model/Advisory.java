/*
 * Serializable advisory record filled from one JSON object by the static parseJsonObject, which
 * copies each same-named key through its setter; the rest of the class is plain getters and
 * setters with no checks. Strings are read with optString and numbers with optInt or optLong, so
 * an absent key yields an empty string or zero instead of an error, and a caller cannot tell a
 * missing value from a real zero.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Advisory implements Serializable {
    private int flag;
    /**
     * Held as text: optString turns a numeric JSON value such as 42 into "42", while d_id and
     * dr_id are kept as ints.
     */
    private String user_id;
    private String d_portrait;
    private int d_gender;
    private int rf_gender;
    private int d_id;
    private String portrait;
    private String nickname;
    private String d_name;
    private String d_phone;
    private int dr_id;
    private int dr_type;
    /**
     * A long, read with optLong, so values past the int range survive parsing.
     */
    private long add_time;
    private String rf_description;

    /**
     * Returns null only for a null argument; otherwise it returns a new instance with every field
     * set, even if the object has none of the keys. Example: {"d_id":5,"d_name":"A"} gives d_id 5,
     * d_name "A", flag 0 and user_id "".
     */
    public static Advisory parseJsonObject(JSONObject jsonObject) {
        Advisory model = null;
        if (jsonObject != null) {
            model = new Advisory();
            model.setRf_description(jsonObject.optString("rf_description"));
            model.setRf_gender(jsonObject.optInt("rf_gender"));
            model.setD_gender(jsonObject.optInt("d_gender"));
            model.setDr_id(jsonObject.optInt("dr_id"));
            model.setDr_type(jsonObject.optInt("dr_type"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            model.setD_portrait(jsonObject.optString("d_portrait"));
            model.setD_name(jsonObject.optString("d_name"));

            model.setNickname(jsonObject.optString("nickname"));
            model.setPortrait(jsonObject.optString("portrait"));

            model.setD_id(jsonObject.optInt("d_id"));
            model.setFlag(jsonObject.optInt("flag"));
            model.setD_phone(jsonObject.optString("d_phone"));
            model.setUser_id(jsonObject.optString("user_id"));
        }
        return model;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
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

    public int getDr_type() {
        return dr_type;
    }

    public void setDr_type(int dr_type) {
        this.dr_type = dr_type;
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

    public String getD_phone() {
        return d_phone;
    }

    public void setD_phone(String d_phone) {
        this.d_phone = d_phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
