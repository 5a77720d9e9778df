/*
 * Serializable category record whose camel-case accessors such as getCateId map onto snake-case
 * fields like cate_id. parseJsonObject fills the four cate_ fields from a flat JSON object but
 * never sets id, so a parsed category has id null until setId or a constructor supplies it.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class EatCategory implements Serializable {

    private Long id;
    private Integer cate_id;
    private String cate_name;
    private String cate_icon;
    private Integer cate_type;

    public EatCategory() {
    }

    public EatCategory(Long id) {
        this.id = id;
    }

    /**
     * Full constructor setting every field, including id, which the JSON parser leaves unset.
     */
    public EatCategory(Long id, Integer cate_id, String cate_name, String cate_icon, Integer cate_type) {
        this.id = id;
        this.cate_id = cate_id;
        this.cate_name = cate_name;
        this.cate_icon = cate_icon;
        this.cate_type = cate_type;
    }

    /**
     * Returns null only for a null argument; absent cate_id or cate_type give 0, absent name or
     * icon give empty strings, and each parse is logged under EatCategory.
     */
    public static EatCategory parseJsonObject(JSONObject jsonObject) {
        EatCategory model = null;
        if (jsonObject != null) {
            model = new EatCategory();
            model.setCateId(jsonObject.optInt("cate_id"));
            model.setCateName(jsonObject.optString("cate_name"));
            model.setCateIcon(jsonObject.optString("cate_icon"));
            model.setCateType(jsonObject.optInt("cate_type"));
            LogUtil.i("EatCategory", model.toString());
        }
        return model;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCateId() {
        return cate_id;
    }

    public void setCateId(Integer cate_id) {
        this.cate_id = cate_id;
    }

    public String getCateName() {
        return cate_name;
    }

    public void setCateName(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCateIcon() {
        return cate_icon;
    }

    public void setCateIcon(String cate_icon) {
        this.cate_icon = cate_icon;
    }

    public Integer getCateType() {
        return cate_type;
    }

    public void setCateType(Integer cate_type) {
        this.cate_type = cate_type;
    }

}
