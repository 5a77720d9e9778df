/*
 * A category entry with id, type and name, all kept as strings even where the sample values are
 * numbers.
 */
package com.priratra.xiangmei.eat.entity.main;

public class CateListEntity {

    /**
     * cate_id : 1
     * cate_type : 7
     * cate_name : 学营养
     */

    public String cate_id;
    public String cate_type;
    public String cate_name;
}
