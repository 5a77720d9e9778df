/*
 * Serializable article detail parsed from a reply in which is_collect sits at the top level and
 * every other field sits inside a nested info object. The boxed Integer fields are null on a fresh
 * instance but are always set by parseJsonObject, since optInt returns 0 for absent keys.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ArticleDetail  implements Serializable {
    private Integer count_zan;
    private String r_portrait;
    private String r_nickname;
    /**
     * An Integer here, while ArticleInfo keeps ga_id as a String read with optString.
     */
    private Integer ga_id;
    private String ga_title;
    private String ga_thumb_image;
    /**
     * Unlike the other fields, parsed from the outer object rather than from info.
     */
    private Integer is_collect;
    private String ga_content;
    private String share_url;
    private String ga_summary;

    /**
     * Returns null only for a null argument. Example:
     * {"is_collect":1,"info":{"ga_id":7,"ga_title":"T"}} yields is_collect 1, ga_id 7, ga_title
     * "T", count_zan 0 and empty strings for the rest.
     */
    public static ArticleDetail parseJsonObject(JSONObject jsonObject) {
        ArticleDetail model = null;
        if (jsonObject != null) {
            model = new ArticleDetail();
            model.setIs_collect(jsonObject.optInt("is_collect"));
            // info is looked up again for each field; it must be present, because optJSONObject
            // returns null for an absent or non-object info and the chained call would then throw.
            model.setGa_id(jsonObject.optJSONObject("info").optInt("ga_id"));
            model.setCount_zan(jsonObject.optJSONObject("info").optInt("count_zan"));
            model.setGa_title(jsonObject.optJSONObject("info").optString("ga_title"));
            model.setShare_url(jsonObject.optJSONObject("info").optString("share_url"));
            model.setGa_thumb_image(jsonObject.optJSONObject("info").optString("ga_thumb_image"));
            model.setR_portrait(jsonObject.optJSONObject("info").optString("r_portrait"));
            model.setR_nickname(jsonObject.optJSONObject("info").optString("r_nickname"));
            model.setGa_content(jsonObject.optJSONObject("info").optString("ga_content"));
            model.setGa_summary(jsonObject.optJSONObject("info").optString("ga_summary"));
        }
        return model;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getGa_summary() {
        return ga_summary;
    }

    public void setGa_summary(String ga_summary) {
        this.ga_summary = ga_summary;
    }

    public Integer getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(Integer is_collect) {
        this.is_collect = is_collect;
    }

    public Integer getGa_id() {
        return ga_id;
    }

    public void setGa_id(Integer ga_id) {
        this.ga_id = ga_id;
    }

    public String getGa_title() {
        return ga_title;
    }

    public void setGa_title(String ga_title) {
        this.ga_title = ga_title;
    }

    public String getGa_content() {
        return ga_content;
    }

    public void setGa_content(String ga_content) {
        this.ga_content = ga_content;
    }

    public String getGa_thumb_image() {
        return ga_thumb_image;
    }

    public void setGa_thumb_image(String ga_thumb_image) {
        this.ga_thumb_image = ga_thumb_image;
    }

    public String getR_nickname() {
        return r_nickname;
    }

    public void setR_nickname(String r_nickname) {
        this.r_nickname = r_nickname;
    }

    public String getR_portrait() {
        return r_portrait;
    }

    public void setR_portrait(String r_portrait) {
        this.r_portrait = r_portrait;
    }

    public Integer getCount_zan() {
        return count_zan;
    }

    public void setCount_zan(Integer count_zan) {
        this.count_zan = count_zan;
    }
}
