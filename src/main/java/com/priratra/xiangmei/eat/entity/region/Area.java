/*
 * An area, the lowest level of the region tree, using BaseInfo's name and id; ID is a key string,
 * and the empty constructor leaves both fields null.
 */
package com.priratra.xiangmei.eat.entity.region;

import java.io.Serializable;

public class Area extends BaseInfo implements Serializable {

    public static final String ID = "areaId";

    public Area(String name, String id) {
        this.region_name = name;
        this.region_id = id;
    }

    public Area() {
    }
}
