/*
 * A tag with its id, display name and color, all kept as strings.
 */
package com.priratra.xiangmei.eat.entity.detian;

import java.io.Serializable;

/**
 * 标签信息
 */
public class TagInfo implements Serializable{
    public String tag_id;
    public String tag_name;
    public String tag_color;
}
