package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The logged-in user, cached under "UserInfo". A fresh instance (nobody logged in) has user_id -1,
 * which NetManager drops from requests.
 */
public class UserInfo implements Serializable {
    private int user_id = -1;
    private String user_name;
    private String nickname;
    private String phone;
    private String portrait;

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
}
