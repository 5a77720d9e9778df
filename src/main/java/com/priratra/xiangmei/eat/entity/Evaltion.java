/*
 * Holds one review: who wrote it, with portrait and nickname, the text, a star rating kept as a
 * string, a numeric timestamp, and its tags both as TagInfo objects and as plain strings.
 */
package com.priratra.xiangmei.eat.entity;

import com.priratra.xiangmei.eat.entity.detian.TagInfo;

import java.util.List;

/**
 * 评价信息
 */
public class Evaltion {
    public String de_id;
    public String dietitians_id;
    public String user_id;
    public String portrait;
    public String nickname;
    public String content;
    public String star_type;
    public long add_time;
    public List<TagInfo> tag_list;
    public List<String> tag_json;
}
