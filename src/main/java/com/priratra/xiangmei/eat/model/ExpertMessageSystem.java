/*
 * Holds one message built from a JSON object: a title, a content string and an add_time value,
 * read by parseJsonObject and exposed through plain getters and setters.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpertMessageSystem implements Serializable {
    private String dl_title;
    private String dl_content;
    private long add_time;


    /**
     * Returns null for a null object; otherwise a missing title or content key becomes an empty
     * string and a missing add_time becomes 0.
     */
    public static ExpertMessageSystem parseJsonObject(JSONObject jsonObject) {
        ExpertMessageSystem model = null;
        if (jsonObject != null) {
            model = new ExpertMessageSystem();
            model.setDl_title(jsonObject.optString("dl_title"));
            model.setDl_content(jsonObject.optString("dl_content"));
            model.setAdd_time(jsonObject.optLong("add_time"));
        }
        return model;
    }

    public String getDl_title() {
        return dl_title;
    }

    public void setDl_title(String dl_title) {
        this.dl_title = dl_title;
    }

    public String getDl_content() {
        return dl_content;
    }

    public void setDl_content(String dl_content) {
        this.dl_content = dl_content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
