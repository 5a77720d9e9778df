/*
 * Home page data: a list of articles and a list of categories.
 */
package com.priratra.xiangmei.eat.entity.main;

import java.util.List;

/**
 * 首页
 */
public class HomeInfo {
    public List<ArticlesListEntity> articles_list;
    public List<CateListEntity> cate_list;
}
