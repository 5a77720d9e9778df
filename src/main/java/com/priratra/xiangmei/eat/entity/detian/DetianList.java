/*
 * A page of nutrition consultants for a list screen: a count, the consultants, the selectable
 * areas and the paging state. Each consultant can join its area names into one display string.
 */
package com.priratra.xiangmei.eat.entity.detian;

import com.priratra.xiangmei.eat.entity.PageConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 营养咨询师信息列表
 */
public class DetianList {
    public int count;
    public List<DetianBean> list;
    public List<DetianArea> area_list;
    public PageConfig page_config;

    public static class DetianBean {
        public int d_id;
        public String d_name;
        public String d_portrait;
        public int ask_count;
        public int love_count;
        public int share_count;
        public int is_recommend;
        public String city_name;
        public String province_name;
        public String[] area_json;
        public List<DetianArea> area_list;

        /**
         * Appends each area's name followed by a space, so areas A and B give "A B " with a
         * trailing space; a null list gives "" and a null name shows as "null ".
         */
        public String getAreas() {
            StringBuilder sb = new StringBuilder();
            if (area_list != null) {
                for (DetianArea area : area_list) {
                    sb.append(area.area_name + " ");
                }
            }
            return sb.toString();
        }
    }

    public static class DetianArea implements Serializable{
        public int area_id;
        public String area_name;
    }
}
