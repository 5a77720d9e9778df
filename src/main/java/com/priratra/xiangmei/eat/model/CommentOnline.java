/*
 * Serializable holder with public fields and no parser: three tag lists plus a dietitian block
 * whose area list wraps each name in an object.
 */
package com.priratra.xiangmei.eat.model;

import com.priratra.xiangmei.eat.entity.detian.TagInfo;

import java.io.Serializable;
import java.util.List;

public class CommentOnline implements Serializable {

    public List<TagInfo> bad_tags;
    public List<TagInfo> best_tags;
    public DietitiansInfoEntity dietitians_info;
    public List<TagInfo> good_tags;


    /**
     * Nested types implement Serializable so serializing the outer object can also write them.
     */
    public static class DietitiansInfoEntity implements Serializable {

        public String d_id;
        public String d_name;
        public String d_portrait;
        public List<AreaListEntity> area_list;

        public static class AreaListEntity implements Serializable {
            public String area_name;
        }
    }
}
