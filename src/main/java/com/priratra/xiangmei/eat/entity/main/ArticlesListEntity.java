/*
 * One article in a list: id, title, thumbnail, summary, like count and the author's nickname and
 * portrait, all as strings; Serializable.
 */
package com.priratra.xiangmei.eat.entity.main;

import java.io.Serializable;

/**
 * 文章列表
 */
public class ArticlesListEntity implements Serializable{

    public String ga_id;
    public String count_zan;
    public String ga_title;
    public String ga_thumb_image;
    public String r_nickname;
    public String ga_summary;
    public String r_portrait;
}
