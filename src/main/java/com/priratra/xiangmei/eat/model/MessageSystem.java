/*
 * Represents one system message and fills its four fields from a JSON object through
 * parseJsonObject.
 */
package com.priratra.xiangmei.eat.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageSystem implements Serializable {

    /** 消息id **/
    private String ul_id;

    /** 消息标题 **/
    private String ul_title;

    /** 消息内容 **/
    private String ul_content;

    /** 消息发布时间 **/
    private long add_time;

    /**
     * Returns null for a null argument. Otherwise string fields default to empty strings and
     * add_time defaults to 0 when their keys are absent. The order of the setter calls has no
     * effect, since each field is independent.
     */
    public static MessageSystem parseJsonObject(JSONObject jsonObject) {
        MessageSystem model = null;
        if (jsonObject != null) {
            model = new MessageSystem();
            model.setUl_title(jsonObject.optString("ul_title"));
            model.setUl_content(jsonObject.optString("ul_content"));
            // add_time is kept as the raw long from the JSON; no unit conversion is applied here.
            model.setAdd_time(jsonObject.optLong("add_time"));
            model.setUl_id(jsonObject.optString("ul_id"));
        }
        return model;
    }

    public String getUl_id() {
        return ul_id;
    }

    public void setUl_id(String ul_id) {
        this.ul_id = ul_id;
    }

    public String getUl_title() {
        return ul_title;
    }

    public void setUl_title(String ul_title) {
        this.ul_title = ul_title;
    }

    public String getUl_content() {
        return ul_content;
    }

    public void setUl_content(String ul_content) {
        this.ul_content = ul_content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
