/*
 * Serializable comment entry parsed from a flat JSON object, with its log tag taken from the
 * class's simple name. Numeric fields are boxed, so they are null on a fresh instance but always
 * non-null after parseJsonObject.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable{
    /**
     * Resolves to "Comment"; also exposed through the static getTAG.
     */
    private static final String TAG = Comment.class.getSimpleName();
    private String content_text;
    private String nickname;
    private String reply_nickname;
    private Integer user_id;
    private String portrait;
    private Long add_time;
    private Integer ae_id;

	/**
	 * Returns null only for a null argument. Example: {"user_id":3,"content_text":"hi"} gives
	 * user_id 3, content_text "hi", ae_id 0, add_time 0, and empty nickname, reply_nickname and
	 * portrait.
	 */
	public static Comment parseJsonObject(JSONObject jsonObject) {
		Comment model = null;
		if (jsonObject != null) {
			model = new Comment();
            model.setUser_id(jsonObject.optInt("user_id"));
            model.setAe_id(jsonObject.optInt("ae_id"));
            model.setAdd_time(jsonObject.optLong("add_time"));
            model.setNickname(jsonObject.optString("nickname"));
            // An absent reply_nickname becomes an empty string, not null.
            model.setReply_nickname(jsonObject.optString("reply_nickname"));
            model.setContent_text(jsonObject.optString("content_text"));
            model.setPortrait(jsonObject.optString("portrait"));
			// Each parse logs the instance under TAG; with no toString override the text is
			// Object's default form.
			LogUtil.i(TAG, model.toString());
		}
		return model;
	}

    public Integer getAe_id() {
        return ae_id;
    }

    public void setAe_id(Integer ae_id) {
        this.ae_id = ae_id;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public static String getTAG() {
        return TAG;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Long add_time) {
        this.add_time = add_time;
    }
}
