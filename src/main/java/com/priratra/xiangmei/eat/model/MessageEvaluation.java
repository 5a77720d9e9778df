/*
 * Holds one evaluation message record and builds it from a JSON object. parseJsonObject is the
 * only method that sets all nine fields at once. It reads each key with the org.json opt readers,
 * so a missing key never throws and is replaced by a default value instead. Every field is a
 * String or a long, both of which serialize directly, so the Serializable marker needs no custom
 * handling.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageEvaluation implements Serializable {

    /** 头像 **/
    private String portrait;

    /** 用户id **/
    private String user_id;

    /** 昵称 **/
    private String nickname;

    /** 商品id **/
    private String ga_id;

    /** 商品名称 **/
    private String ga_title;

    /** 评价id **/
    private String ae_id;

    /** 赞内容 **/
    private String content_text;

    /** 刚刚赞过内容 **/
    private String old_content_text;

    /** 评论时间 **/
    private long add_time;

    /**
     * Returns null only when jsonObject is null; otherwise it always returns a model. A string key
     * missing from the JSON becomes an empty string rather than null, because that is optString's
     * default, so callers can show the text without a null check. An absent add_time becomes 0.
     */
    public static MessageEvaluation parseJsonObject(JSONObject jsonObject) {
        MessageEvaluation model = null;
        if (jsonObject != null) {
            model = new MessageEvaluation();
            model.setPortrait(jsonObject.optString("portrait"));
            model.setUser_id(jsonObject.optString("user_id"));
            model.setNickname(jsonObject.optString("nickname"));
            model.setGa_id(jsonObject.optString("ga_id"));
            model.setGa_title(jsonObject.optString("ga_title"));
            model.setAe_id(jsonObject.optString("ae_id"));
            model.setContent_text(jsonObject.optString("content_text"));
            // old_content_text is read independently of content_text; nothing here relates or
            // compares the two values.
            model.setOld_content_text(jsonObject.optString("old_content_text"));
            // optLong also converts numeric strings, so "1500" gives 1500, while a missing or
            // non-numeric value falls back to 0.
            model.setAdd_time(jsonObject.optLong("add_time"));
        }
        return model;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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

    public String getGa_id() {
        return ga_id;
    }

    public void setGa_id(String ga_id) {
        this.ga_id = ga_id;
    }

    public String getGa_title() {
        return ga_title;
    }

    public void setGa_title(String ga_title) {
        this.ga_title = ga_title;
    }

    public String getAe_id() {
        return ae_id;
    }

    public void setAe_id(String ae_id) {
        this.ae_id = ae_id;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getOld_content_text() {
        return old_content_text;
    }

    public void setOld_content_text(String old_content_text) {
        this.old_content_text = old_content_text;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
