/*
 * A city and its areas; the two-argument constructor sets name and id, the empty one leaves them
 * null, and ID and NAME are key strings.
 */
package com.priratra.xiangmei.eat.entity.region;

import java.io.Serializable;
import java.util.List;

public class City extends BaseInfo implements Serializable {

    public static final String ID = "cityId";
    public static final String NAME = "cityName";

    public List<Area> area;

    public City(String name, String id) {
        this.region_name = name;
        this.region_id = id;
    }

    public City() {
    }
}
