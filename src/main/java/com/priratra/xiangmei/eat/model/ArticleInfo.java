/*
 * Serializable article summary parsed from a flat JSON object, each field read from the key of the
 * same name; it carries a subset of ArticleDetail's fields, without content, share link or collect
 * state.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ArticleInfo implements Serializable {
    private Integer count_zan;
    private String r_portrait;
    private String r_nickname;
    private String ga_thumb_image;
    private String ga_title;
    private String ga_summary;
    /**
     * Kept as text via optString, so a numeric id 7 becomes "7"; ArticleDetail keeps the same key
     * as an Integer.
     */
    private String ga_id;

    /**
     * Returns null only for a null argument; absent keys give count_zan 0 and empty strings for
     * the other fields.
     */
    public static ArticleInfo parseJsonObject(JSONObject jsonObject) {
        ArticleInfo model = null;
        if (jsonObject != null) {
            model = new ArticleInfo();
            model.setCount_zan(jsonObject.optInt("count_zan"));
            model.setR_portrait(jsonObject.optString("r_portrait"));
            model.setR_nickname(jsonObject.optString("r_nickname"));
            model.setGa_thumb_image(jsonObject.optString("ga_thumb_image"));
            model.setGa_id(jsonObject.optString("ga_id"));
            model.setGa_title(jsonObject.optString("ga_title"));
            model.setGa_summary(jsonObject.optString("ga_summary"));
            // Logs each parsed instance; no toString is defined in this class, so the log line
            // shows the default class name and hash rather than the field values.
            LogUtil.i("ArticleInfo", model.toString());
        }
        return model;
    }

    public Integer getCount_zan() {
        return count_zan;
    }

    public void setCount_zan(Integer count_zan) {
        this.count_zan = count_zan;
    }

    public String getR_portrait() {
        return r_portrait;
    }

    public void setR_portrait(String r_portrait) {
        this.r_portrait = r_portrait;
    }

    public String getR_nickname() {
        return r_nickname;
    }

    public void setR_nickname(String r_nickname) {
        this.r_nickname = r_nickname;
    }

    public String getGa_thumb_image() {
        return ga_thumb_image;
    }

    public void setGa_thumb_image(String ga_thumb_image) {
        this.ga_thumb_image = ga_thumb_image;
    }

    public String getGa_title() {
        return ga_title;
    }

    public void setGa_title(String ga_title) {
        this.ga_title = ga_title;
    }

    public String getGa_summary() {
        return ga_summary;
    }

    public void setGa_summary(String ga_summary) {
        this.ga_summary = ga_summary;
    }

    public String getGa_id() {
        return ga_id;
    }

    public void setGa_id(String ga_id) {
        this.ga_id = ga_id;
    }


}
