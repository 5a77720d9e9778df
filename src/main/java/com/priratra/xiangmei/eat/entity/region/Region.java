/*
 * The root of the region tree, a list of provinces holding cities and areas; toString serializes
 * the whole tree to JSON with Gson.
 */
package com.priratra.xiangmei.eat.entity.region;

import com.google.gson.Gson;

import java.util.List;

public class Region {

    public List<Province> province;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
