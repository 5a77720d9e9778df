/*
 * Reads one follower entry from JSON into a nickname, a portrait string and add_time through
 * parseJsonObject, and holds them behind plain accessors.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user who follows the logged-in dietitian.
 */
public class Fans implements Serializable {
    private String nickname;
    private String portrait;
    private long add_time;

    /**
     * Returns null for a null object; missing keys fall back to 0 or "".
     */
    public static Fans parseJsonObject(JSONObject jsonObject) {
        Fans model = null;
        if (jsonObject != null) {
            model = new Fans();
            model.setNickname(jsonObject.optString("nickname"));
            model.setPortrait(jsonObject.optString("portrait"));
            // Read with optLong, so values beyond the int range survive. The number is stored as
            // the server sends it, with no unit conversion.
            model.setAdd_time(jsonObject.optLong("add_time"));
            LogUtil.i("Fans", model.toString());
        }
        return model;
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

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
