/*
 * One page of recommended recipes, as FruitCategory items, together with its paging state.
 */
package com.priratra.xiangmei.eat.entity.detian;

import com.priratra.xiangmei.eat.entity.PageConfig;
import com.priratra.xiangmei.eat.model.FruitCategory;

import java.util.List;

/**
 * 食谱推荐
 */
public class FoodRespose {
    public List<FruitCategory> list;
    public PageConfig page_config;
}
