/*
 * A list of popular search keywords, each one carried as a goods name.
 */
package com.priratra.xiangmei.eat.entity.expert;

import java.util.List;

/**
 * 热门关键字
 */
public class HotKey {
    public List<Key> list;

    public static class Key {
        public String goods_name;
    }
}
