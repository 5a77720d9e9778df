/*
 * Shared string id and name fields for every region level: Area, City and Province.
 */
package com.priratra.xiangmei.eat.entity.region;

public class BaseInfo {

    /**
     * region_id : 2464
     * region_name : 一刀
     */

    public String region_id;
    public String region_name;
}
