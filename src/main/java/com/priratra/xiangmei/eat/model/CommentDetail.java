/*
 * Plain holder with public fields and no parser, nesting an info block of time, star, text and
 * tags.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.entity.detian.TagInfo;

import java.util.List;

public class CommentDetail {

    public InfoEntity info;

    public static class InfoEntity {
        public String add_time;
        public int star;
        public String content;
        public List<TagInfo> tag_list;
    }
}
