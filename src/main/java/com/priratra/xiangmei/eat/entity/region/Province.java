/*
 * A province and its cities, the top entries of the region tree; the two-argument constructor sets
 * name and id, the empty one leaves them null, and ID and NAME are key strings.
 */
package com.priratra.xiangmei.eat.entity.region;

import java.io.Serializable;
import java.util.List;

public class Province extends BaseInfo implements Serializable {

    public static final String ID = "provinceId";
    public static final String NAME = "provinceName";

    public List<City> city;

    public Province() {
    }

    public Province(String name, String id) {
        this.region_name = name;
        this.region_id = id;
    }
}
