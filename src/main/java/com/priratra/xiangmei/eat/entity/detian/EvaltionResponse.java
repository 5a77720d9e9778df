/*
 * One page of reviews, together with the paging state that describes it.
 */
package com.priratra.xiangmei.eat.entity.detian;

import com.priratra.xiangmei.eat.entity.Evaltion;
import com.priratra.xiangmei.eat.entity.PageConfig;

import java.util.List;

/**
 * 评价结果
 */
public class EvaltionResponse {
    public List<Evaltion> list;
    public PageConfig page_config;
}
