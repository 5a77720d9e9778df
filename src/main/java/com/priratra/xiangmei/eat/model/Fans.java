package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user who follows the logged-in dietitian.
 */
public class Fans implements Serializable {
    private int user_id;
    private String nickname;
    private String portrait;
    private String phone;
    private long add_time;

    /**
     * Returns null for a null object; missing keys fall back to 0 or "".
     */
    public static Fans parseJsonObject(JSONObject jsonObject) {
        Fans model = null;
        if (jsonObject != null) {
            model = new Fans();
            model.setUser_id(jsonObject.optInt("user_id"));
            model.setNickname(jsonObject.optString("nickname"));
            model.setPortrait(jsonObject.optString("portrait"));
            model.setPhone(jsonObject.optString("phone"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            LogUtil.i("Fans", model.toString());
        }
        return model;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
