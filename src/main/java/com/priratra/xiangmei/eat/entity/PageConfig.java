/*
 * Paging state for a list: the current page number, the page size and the total item count.
 */
package com.priratra.xiangmei.eat.entity;

/**
 * 公共分页数据
 */
public class PageConfig {

    public int nowindex;
    public int perpage;
    public int total;
}
