/*
 * Parses the user's account and body data from one JSON object in parseJsonObject and stores them
 * behind plain accessors. Every field except user_id is kept as a string, including stature and
 * weight. The class is Serializable, so the whole object can be written out as one value.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The logged-in user, cached under "UserInfo". A fresh instance (nobody logged in) has user_id -1,
 * which NetManager drops from requests.
 */
public class UserInfo implements Serializable {
    /**
     * Only an instance made with new keeps -1. parseJsonObject always overwrites this field, with
     * 0 when user_id is missing from the JSON.
     */
    private int user_id = -1;
    private String user_name;
    private String nickname;
    private String phone;
    private String portrait;
    /** As user_center/submit_basic_info saves them: sex "1" male or "2" female, birth yyyy-MM-dd, stature in cm, weight in kg. */
    private String sex;
    private String birth;
    private String stature;
    /**
     * Stature and weight stay text, so any arithmetic on them needs a parse step that must handle
     * the "" left by a missing key.
     */
    private String weight;

    /**
     * Returns null for a null object; missing keys fall back to 0 or "".
     */
    public static UserInfo parseJsonObject(JSONObject jsonObject) {
        UserInfo model = null;
        if (jsonObject != null) {
            model = new UserInfo();
            model.setUser_id(jsonObject.optInt("user_id"));
            model.setUser_name(jsonObject.optString("user_name"));
            model.setNickname(jsonObject.optString("nickname"));
            model.setPhone(jsonObject.optString("phone"));
            model.setPortrait(jsonObject.optString("portrait"));
            // Taken as text, so a JSON number 1 becomes "1", matching the string codes described
            // above.
            model.setSex(jsonObject.optString("sex"));
            model.setBirth(jsonObject.optString("birth"));
            model.setStature(jsonObject.optString("stature"));
            model.setWeight(jsonObject.optString("weight"));
            // No toString override exists, so only the class name and a hash code are logged; the
            // phone and birth date are not written out.
            LogUtil.i("UserInfo", model.toString());
        }
        return model;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getStature() {
        return stature;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
